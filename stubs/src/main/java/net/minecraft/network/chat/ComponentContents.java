// Stand-in for the game's ComponentContents: what a component says, rendered as plain text.
package net.minecraft.network.chat;

@FunctionalInterface
public interface ComponentContents {

    String render();
}
