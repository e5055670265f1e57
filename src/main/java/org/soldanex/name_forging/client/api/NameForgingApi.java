package org.soldanex.name_forging.client.api;

import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.soldanex.name_forging.data.NameGeneratorManager;

/**
 * The name_forging client-side API - a thin facade over {@link NameGeneratorManager} for use
 * from other mods. The engine runs on the client only (the UI is the only consumer), so every
 * call here is client-only as well.
 * <p>
 * Every call exists in a variant that takes an explicit {@code language} code (e.g. {@code "en_us"})
 * and a convenience variant without it, which uses the game's currently selected language. A variant
 * that takes a {@code long} seed is fully deterministic - same inputs, same result, no repetition
 * avoidance and no memory of earlier calls.
 * <p>
 * Usage example:
 * {@snippet :
 * import java.util.Optional;
 * import net.minecraft.resources.ResourceLocation;
 * import org.soldanex.name_forging.client.api.NameForgingApi;
 *
 * public class RandomNamesMod {
 *     // fantasy resides in name_generators/fantasy.json of our namespace
 *     private static final ResourceLocation FANTASY =
 *             ResourceLocation.fromNamespaceAndPath("name_forging_example", "fantasy");
 *
 *     public static void run() {
 *         // A generator is listed only if it parsed successfully on the last resource load.
 *         if (!NameForgingApi.hasGenerator(FANTASY)) {
 *             return;
 *         }
 *
 *         // Any name the generator can produce, in the explicitly given language.
 *         Optional<String> anyName = NameForgingApi.generate(FANTASY, "en_us");
 *
 *         // A fully deterministic name from a seed - same seed and language, same result.
 *         Optional<String> seedName = NameForgingApi.generate(FANTASY, "ru_ru", 123456789L);
 *
 *         // A deterministic modifier for a base name from a seed - same seed, base and
 *         // language, always the same result.
 *         Optional<String> seedModifierName =
 *                 NameForgingApi.generateModifier(FANTASY, "ru_ru", 123456789L, "Stormbringer");
 *
 *         // Same calls, but with no language given - the game's current language is used.
 *         Optional<String> viaGameLanguage = NameForgingApi.generate(FANTASY);
 *     }
 * }
 *}
 */
public final class NameForgingApi {

    /**
     * Only static calls are used, so the class is never instantiated.
     */
    private NameForgingApi() {}

    // -------------------------------------------------------------------------
    // Introspection
    // -------------------------------------------------------------------------

    /** The IDs of all generators that parsed successfully. Empty before the first load. */
    public static Set<ResourceLocation> availableGenerators() {
        // Empty until the first reload finishes. The set comes from an unmodifiable map, so
        // callers cannot change it, and a set held across a later reload keeps showing the older
        // generators.
        return NameGeneratorManager.ids();
    }

    /** Whether a generator with the given ID is available. */
    public static boolean hasGenerator(ResourceLocation id) {
        // False before the first load, and for any generator that the last reload dropped: a parse
        // error, no language files, or no usable language.
        return NameGeneratorManager.contains(id);
    }

    // -------------------------------------------------------------------------
    // Generation
    // -------------------------------------------------------------------------

    /**
     * A random name in the explicitly given language.
     * Empty if the generator is unknown, has no words at all in this language and no
     * fallback language, or has no pattern left after filtering.
     *
     * @param id the generator's ID, e.g. {@code fantasy} for {@code name_generators/fantasy.json}.
     * @param language the explicit language code, e.g. {@code "en_us"}.
     */
    public static Optional<String> generate(ResourceLocation id, String language) {
        return NameGeneratorManager.generate(id, language);
    }

    /**
     * A random name in the game's currently selected language.
     * Empty if the generator is unknown, has no words at all in this language and no
     * fallback language, or has no pattern left after filtering.
     *
     * @param id the generator's ID, e.g. {@code fantasy} for {@code name_generators/fantasy.json}.
     */
    public static Optional<String> generate(ResourceLocation id) {
        // The selected language is read on every call, so a language switch takes effect at once.
        // Its code is passed on unchanged and relies on the generator's fallback_language when it
        // has no words in it.
        return generate(id, Minecraft.getInstance().getLanguageManager().getSelected());
    }

    /**
     * A modifier for {@code base} in the explicitly given language, using the generator's
     * {@code modifier_patterns}. The result is random, with a few rerolls to avoid recently
     * generated results - so unlike the seeded variant it is not reproducible between calls.
     * Empty if no {@code modifier_patterns} are defined at all, or no combination produces a
     * value.
     *
     * @param id the generator's ID.
     * @param language the explicit language code, e.g. {@code "en_us"}.
     * @param base any name to plug into the pattern's {@code {seed}} slot.
     */
    public static Optional<String> generateModifier(ResourceLocation id, String language, String base) {
        // Its repetition memory is kept apart from plain names, so a recent name never blocks a
        // modifier and the reverse. The memory is keyed by generator and language only, not by
        // base.
        return NameGeneratorManager.generateModifier(id, language, base);
    }

    /**
     * A modifier for {@code base} in the game's currently selected language, using the
     * generator's {@code modifier_patterns}. Otherwise identical to
     * {@link #generateModifier(ResourceLocation, String, String)}.
     *
     * @param id the generator's ID.
     * @param base any name to plug into the pattern's {@code {seed}} slot.
     */
    public static Optional<String> generateModifier(ResourceLocation id, String base) {
        // Same resolution of the current language as the language-less generate.
        return generateModifier(id, Minecraft.getInstance().getLanguageManager().getSelected(), base);
    }

    /**
     * A fully deterministic name from a seed, in the explicitly given language: the same seed and
     * language always result in the same name, from a clean random state - no repetition avoidance,
     * no memory of earlier calls. The pattern itself is chosen randomly from the seed too.
     * Empty under the same conditions as {@link #generate(ResourceLocation, String)} for the
     * whole-language case.
     *
     * @param id the generator's ID, e.g. {@code fantasy} for {@code name_generators/fantasy.json}.
     * @param language the explicit language code, e.g. {@code "en_us"}.
     * @param seed the random seed - the same seed, language and generator always result in the same name.
     */
    public static Optional<String> generate(ResourceLocation id, String language, long seed) {
        // Each call builds its own RandomSource from the seed and never touches the repetition
        // memory, so seeded calls neither affect nor are affected by unseeded ones.
        return NameGeneratorManager.generate(id, language, seed);
    }

    /**
     * A fully deterministic name from a seed, in the game's currently selected language.
     * Otherwise identical to {@link #generate(ResourceLocation, String, long)}.
     *
     * @param id the generator's ID, e.g. {@code fantasy} for {@code name_generators/fantasy.json}.
     * @param seed the random seed - the same seed, language and generator always result in the same name.
     */
    public static Optional<String> generate(ResourceLocation id, long seed) {
        // The language is read at call time, so the same seed can give a different name after the
        // player switches language.
        return generate(id, Minecraft.getInstance().getLanguageManager().getSelected(), seed);
    }

    /**
     * A fully deterministic modifier for a specific {@code base} from a seed, in the explicitly
     * given language, using the generator's {@code modifier_patterns}. The same seed, language and
     * {@code base} always result in the same name, with no repetition avoidance or memory between
     * calls. Empty if no {@code modifier_patterns} are defined at all, or no combination produces
     * a value.
     *
     * @param id the generator's ID.
     * @param seed the random seed - the same seed, language, base and generator always result in the same name.
     * @param language the explicit language code, e.g. {@code "en_us"}.
     * @param base any name to plug into the pattern's {@code {seed}} slot.
     */
    public static Optional<String> generateModifier(ResourceLocation id, String language, long seed, String base) {
        // Like the seeded name variant, a fresh RandomSource per call and no repetition memory.
        return NameGeneratorManager.generateModifier(id, language, seed, base);
    }

    /**
     * A fully deterministic modifier for a specific {@code base} from a seed, in the game's
     * currently selected language, using the generator's {@code modifier_patterns}. Otherwise
     * identical to {@link #generateModifier(ResourceLocation, String, long, String)}.
     *
     * @param id the generator's ID.
     * @param seed the random seed - the same seed, language, base and generator always result in the same name.
     * @param base any name to plug into the pattern's {@code {seed}} slot.
     */
    public static Optional<String> generateModifier(ResourceLocation id, long seed, String base) {
        // Same as above: the result depends on the language selected at the moment of the call.
        return generateModifier(id, Minecraft.getInstance().getLanguageManager().getSelected(), seed, base);
    }
}
