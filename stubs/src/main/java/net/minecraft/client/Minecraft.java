// Stand-in for the game client itself: only what the mod reaches through it.
package net.minecraft.client;

import net.minecraft.client.resources.language.LanguageManager;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    private final LanguageManager languageManager = new LanguageManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }
}
