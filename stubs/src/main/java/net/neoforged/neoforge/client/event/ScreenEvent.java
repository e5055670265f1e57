// Stand-in for the loader's ScreenEvent, posted on the game bus: Init.Post after a screen builds its widgets,
// Render.Pre before each frame it draws.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {

    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {

        protected Init(Screen screen) {
            super(screen);
        }

        public static class Post extends Init {

            public Post(Screen screen) {
                super(screen);
            }

            public void addListener(GuiEventListener listener) {
                getScreen().addRenderableWidget(listener);
            }
        }
    }

    public abstract static class Render extends ScreenEvent {

        protected Render(Screen screen) {
            super(screen);
        }

        /**
         * Unlike the loader's Render.Pre, this carries no graphics context, mouse position or
         * partial tick, and cannot be cancelled.
         */
        public static class Pre extends Render {

            public Pre(Screen screen) {
                super(screen);
            }
        }
    }
}
