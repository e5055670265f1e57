/*
 * Defines a client config spec with a world-name generation mode and a generator id. When a config
 * event for this spec arrives, both values are copied into public static fields, so other code
 * reads plain fields instead of querying the spec.
 */
package org.soldanex.name_forging;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side config for the mod.
 */
@EventBusSubscriber(modid = NameForging.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class Config {

    /** How world name generation behaves on the create-world screen. */
    public enum WorldNameMode {
        /** Generate and pre-fill the name when the screen opens. */
        GENERATE_ON_OPEN,
        /** Generate only when the dice button is pressed. */
        BUTTON_ONLY,
        /** Feature disabled. */
        OFF
    }

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.EnumValue<WorldNameMode> WORLD_NAME_MODE = BUILDER
            .comment(
                    "How the world name generation behaves on the world creation screen:",
                    "GENERATE_ON_OPEN - a generated name is pre-filled when the screen opens,",
                    "BUTTON_ONLY - the name is only generated when the dice button is pressed,",
                    "OFF - the feature is disabled.")
            .defineEnum("worldNameMode", WorldNameMode.BUTTON_ONLY);

    private static final ModConfigSpec.ConfigValue<String> WORLD_NAME_GENERATOR = BUILDER
            .comment("Id of the name generator used for world names and as the default for /namegen.")
            .define("worldNameGenerator", "name_forging:fantasy");

    /**
     * This must stay after both define calls. Static initializers run in textual order, so any
     * entry defined later would be missing from the built spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * These defaults equal the spec defaults, so code that reads the fields before the first load
     * event sees the same values.
     */
    public static WorldNameMode worldNameMode = WorldNameMode.BUTTON_ONLY;
    public static String worldNameGenerator = "name_forging:fantasy";

    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        // Load events for any other config spec are ignored, so only this spec's values overwrite
        // the fields.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        worldNameMode = WORLD_NAME_MODE.get();
        worldNameGenerator = WORLD_NAME_GENERATOR.get();
    }
}
