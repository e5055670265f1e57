package org.soldanex.name_forging;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Mod entry point: registers the client config.
 */
@Mod(NameForging.MODID)
public final class NameForging {

    public static final String MODID = "name_forging";

    /**
     * CLIENT type: the values live in a per-client file and drive only client-side screens and
     * commands.
     */
    public NameForging(ModContainer modContainer) {
        // Client-only settings.
        modContainer.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
