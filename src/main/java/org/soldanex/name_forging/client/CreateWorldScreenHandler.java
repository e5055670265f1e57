package org.soldanex.name_forging.client;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;
import org.soldanex.name_forging.Config;
import org.soldanex.name_forging.NameForging;
import org.soldanex.name_forging.data.NameGeneratorManager;
import org.slf4j.Logger;

/**
 * Adds a "generate name" dice button next to the name field of the
 * create-world screen, depending on the {@code worldNameMode} config.
 * <p>
 * The button is injected from a {@link ScreenEvent.Init.Post} and kept in sync
 * with the field's visibility and position every frame from a
 * {@link ScreenEvent.Render.Pre}.
 */
@EventBusSubscriber(modid = NameForging.MODID, bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class CreateWorldScreenHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Translation key of the world-name field hint vanilla uses. */
    private static final String NAME_FIELD_KEY = "selectWorld.enterName";

    /** Default title vanilla puts in the field; used to detect an untouched new world. */
    private static final String DEFAULT_NAME_KEY = "selectWorld.newWorld";

    /**
     * Per-screen references so the render pass can sync visibility/position.
     */
    @Nullable
    private static GenerateNameButton activeButton;
    /**
     * Overwritten only when a button is injected. Nothing here resets them.
     */
    @Nullable
    private static EditBox activeField;

    private CreateWorldScreenHandler() {
    }

    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof CreateWorldScreen screen)) {
            return;
        }
        if (Config.worldNameMode == Config.WorldNameMode.OFF) {
            return;
        }

        // The mode is checked before parsing, so an OFF setting logs nothing. The generator is
        // validated before the field lookup, so no button is added that could never produce a
        // name.
        ResourceLocation generatorId = parseGeneratorId();
        if (generatorId == null) {
            return;
        }
        if (!NameGeneratorManager.contains(generatorId)) {
            LOGGER.warn("Configured world name generator {} is not loaded (available: {})",
                    generatorId, NameGeneratorManager.ids());
            return;
        }

        EditBox nameEdit = findNameField(screen);
        if (nameEdit == null) {
            LOGGER.warn("World name field not found on CreateWorldScreen; another mod may have replaced it");
            return;
        }

        // The button captures this field and generator id. A config change only takes effect at
        // the next screen init.
        GenerateNameButton button = new GenerateNameButton(nameEdit, clicked -> generateInto(nameEdit, generatorId));
        event.addListener(button);
        activeButton = button;
        activeField = nameEdit;

        // Only the untouched default title is replaced, compared against its translation in the
        // current language. A re-init after the user has typed a name keeps that name.
        if (Config.worldNameMode == Config.WorldNameMode.GENERATE_ON_OPEN
                && nameEdit.getValue().equals(I18n.get(DEFAULT_NAME_KEY))) {
            generateInto(nameEdit, generatorId);
        }
    }

    /**
     * Keeps the injected button glued to the field every frame; the button is
     * only shown while the field is among the screen's children.
     */
    @SubscribeEvent
    static void onScreenRender(ScreenEvent.Render.Pre event) {
        if (!(event.getScreen() instanceof CreateWorldScreen screen)) {
            return;
        }
        if (activeButton == null || activeField == null) {
            return;
        }
        // The button is hidden whenever the field leaves the screen's children, for example when
        // another tab is shown. The position is re-applied every frame so the button follows
        // layout changes.
        activeButton.syncVisibility(screen.children().contains(activeField));
        activeButton.syncPosition(activeField);
    }

    private static void generateInto(EditBox nameEdit, ResourceLocation generatorId) {
        // The selected language code is passed through so a generator can produce
        // language-specific names.
        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        // An empty result leaves the field's current text unchanged.
        NameGeneratorManager.generate(generatorId, language)
                .ifPresent(nameEdit::setValue);
    }

    @Nullable
    private static EditBox findNameField(CreateWorldScreen screen) {
        // The name field is found by its message's translation key rather than by position among
        // the children. The first match wins.
        return screen.children().stream()
                .filter(EditBox.class::isInstance)
                .map(EditBox.class::cast)
                // The inner ComponentContents is what carries the translation key.
                .filter(box -> box.getMessage().getContents() instanceof TranslatableContents contents
                        && NAME_FIELD_KEY.equals(contents.getKey()))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    private static ResourceLocation parseGeneratorId() {
        // tryParse returns null for a malformed id instead of throwing.
        ResourceLocation id = ResourceLocation.tryParse(Config.worldNameGenerator);
        if (id == null) {
            LOGGER.warn("Invalid world name generator id in config: '{}'", Config.worldNameGenerator);
        }
        return id;
    }
}
