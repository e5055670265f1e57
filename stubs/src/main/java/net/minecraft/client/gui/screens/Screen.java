// Stand-in for the game's Screen: the widgets it holds as children.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class Screen {

    protected final List<GuiEventListener> children = new ArrayList<>();

    public List<? extends GuiEventListener> children() {
        return children;
    }

    /** Builds the widgets again, as the game does when the screen opens or is resized. */
    public void init() {
        children.clear();
    }

    public void addRenderableWidget(GuiEventListener widget) {
        children.add(widget);
    }
}
