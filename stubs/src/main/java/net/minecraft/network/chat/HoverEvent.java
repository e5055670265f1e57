// Stand-in for the game's HoverEvent: what hovering over a piece of chat shows. No screen draws it here.
package net.minecraft.network.chat;

public class HoverEvent {

    public <T> HoverEvent(Action<T> action, T value) {
    }

    public static final class Action<T> {

        public static final Action<Component> SHOW_TEXT = new Action<>();
    }
}
