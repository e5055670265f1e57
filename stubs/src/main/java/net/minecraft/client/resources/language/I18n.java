// Stand-in for the game's I18n: the translations of the loaded language.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;
import java.util.Map;

public final class I18n {

    private static Map<String, String> language = Map.of();

    private I18n() {
    }

    public static void setLanguage(Map<String, String> translations) {
        language = Map.copyOf(translations);
    }

    /** The translation with its %s and %1$s arguments filled in; the key itself when it has none. */
    public static String get(String key, Object... args) {
        String pattern = language.getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
