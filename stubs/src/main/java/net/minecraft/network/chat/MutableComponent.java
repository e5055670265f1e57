// Stand-in for the game's MutableComponent: contents with a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

/**
 * Unlike the game's class, this stub keeps no sibling components.
 */
public class MutableComponent implements Component {

    private final ComponentContents contents;
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public Style getStyle() {
        return style;
    }
}
