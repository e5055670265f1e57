// Stand-in for the game's create-world screen: a game tab that holds the world-name field and a world tab
// that does not. The name typed into the field stays when the screen is initialised again.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {

    private final EditBox nameEdit = new EditBox(110, 40, 208, 20, Component.translatable("selectWorld.enterName"));
    private boolean gameTab = true;

    public CreateWorldScreen() {
        nameEdit.setValue(I18n.get("selectWorld.newWorld"));
    }

    @Override
    public void init() {
        super.init();
        showGameTab(gameTab);
    }

    /** Shows the game tab, with the name field, or another tab, without it. */
    public void showGameTab(boolean shown) {
        gameTab = shown;
        children.remove(nameEdit);
        if (shown) {
            children.add(0, nameEdit);
        }
    }

    public EditBox getNameEdit() {
        return nameEdit;
    }
}
