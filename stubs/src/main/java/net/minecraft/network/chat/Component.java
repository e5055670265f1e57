// Stand-in for the game's Component: chat text, rendered with the loaded language by getString().
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {

    ComponentContents getContents();

    Style getStyle();

    default String getString() {
        return getContents().render();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
