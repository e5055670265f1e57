package org.soldanex.name_forging.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * The square "dice" button right beside the world-name field, as tall as the field. Pressing it
 * calls the given {@link Button.OnPress}; {@link CreateWorldScreenHandler} keeps it shown and
 * placed with the field every frame.
 */
public final class GenerateNameButton extends Button {

    /** Gap in pixels between the field's right edge and the button. */
    private static final int GAP = 4;

    public GenerateNameButton(EditBox field, OnPress onPress) {
        super(0, 0, field.getHeight(), field.getHeight(),
                Component.translatable("name_forging.button.generate_name"), onPress, DEFAULT_NARRATION);
        syncPosition(field);
    }

    /** Shown only while the field is shown. */
    public void syncVisibility(boolean fieldShown) {
        visible = fieldShown;
    }

    public void syncPosition(EditBox field) {
        setPosition(field.getX() + field.getWidth() + GAP, field.getY());
    }
}
