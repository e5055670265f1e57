package org.soldanex.name_forging.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;

import org.soldanex.name_forging.engine.NameGenerator;
import org.slf4j.Logger;

/**
 * Loads {@code <ns>/name_generators/*.json} plus the two-level language split
 * {@code <ns>/name_generators/<id>/<language>.json} and holds all generators in memory.
 * <p>
 * Neither the engine nor any UI screen reads the files directly - everything goes
 * through this manager.
 */
public final class NameGeneratorManager extends SimplePreparableReloadListener<Map<ResourceLocation, NameGenerator>> {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Maps name_generators/fantasy.json to id "fantasy" and name_generators/fantasy/en_us.json to
     * "fantasy/en_us"; the path split below relies on that.
     */
    private static final FileToIdConverter FILES = FileToIdConverter.json("name_generators");

    /** How many recent names are remembered per generator+language for repetition avoidance. */
    private static final int RECENT_MEMORY = 16;
    /** How often a draw is retried if it produced a recently shown name. */
    private static final int REROLL_ATTEMPTS = 8;

    public static final NameGeneratorManager INSTANCE = new NameGeneratorManager();

    /**
     * Volatile, and only ever replaced as a whole, so a reader on any thread sees either the
     * complete old map or the complete new one. It starts empty, so every lookup before the first
     * load reports an unknown generator.
     */
    private static volatile Map<ResourceLocation, NameGenerator> generators = Map.of();

    /** Recent names per "generatorId|language" (plus "|modifier" for modifiers) - UI-only randomness state. */
    private static final Map<String, Deque<String>> recentNames = new HashMap<>();

    private NameGeneratorManager() {}

    /**
     * Reads and parses everything off-thread. A broken generator is logged and skipped -
     * it must never break anything else.
     */
    @Override
    protected Map<ResourceLocation, NameGenerator> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, NameGeneratorParser.Structure> structures = new HashMap<>();
        Map<ResourceLocation, Map<String, NameGeneratorParser.LanguageFile>> languageFiles = new HashMap<>();

        for (Map.Entry<ResourceLocation, Resource> entry : FILES.listMatchingResources(resourceManager).entrySet()) {
            ResourceLocation file = FILES.fileToId(entry.getKey());
            try (Reader reader = entry.getValue().openAsReader()) {
                // Throws if the top level is not a JSON object, which is caught below like any
                // other parse error.
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Splits at the last slash, so "a/b/en_us" means language "en_us" of generator
                // "a/b". A structure file therefore cannot sit in a subfolder: "a/b.json" would be
                // read as language "b" of generator "a".
                int slash = file.getPath().lastIndexOf('/');
                if (slash < 0) {
                    // name_generators/<id>.json - the structure file
                    structures.put(file, NameGeneratorParser.parseStructure(file, json));
                } else {
                    // name_generators/<id>/<language>.json - a language file
                    ResourceLocation generatorId =
                            file.withPath(file.getPath().substring(0, slash));
                    String language = file.getPath().substring(slash + 1);
                    languageFiles.computeIfAbsent(generatorId, id -> new HashMap<>())
                            .put(language, NameGeneratorParser.parseLanguageFile(file, json));
                }
            } catch (Exception e) {
                // Any failure skips only this one file. A broken structure file leaves the
                // generator out entirely, while a broken language file only loses that language.
                LOGGER.error("Failed to parse name generator file {}: {}", entry.getKey(), e.getMessage());
            }
        }

        Map<ResourceLocation, NameGenerator> result = new HashMap<>();
        for (Map.Entry<ResourceLocation, NameGeneratorParser.Structure> entry : structures.entrySet()) {
            Map<String, NameGeneratorParser.LanguageFile> langs = languageFiles.get(entry.getKey());
            // A structure with no language file is never passed to build.
            if (langs == null || langs.isEmpty()) {
                LOGGER.warn("Name generator {} has no language files and was skipped", entry.getKey());
                continue;
            }
            NameGenerator generator = NameGeneratorParser.build(entry.getKey(), entry.getValue(), langs);
            // build returns null when no language kept a usable pattern.
            if (generator != null) {
                result.put(entry.getKey(), generator);
            }
        }

        // Also covers language files whose structure file failed to parse, since that structure
        // never reached the map.
        for (ResourceLocation orphan : languageFiles.keySet()) {
            if (!structures.containsKey(orphan)) {
                LOGGER.warn("Language files for unknown name generator {} were ignored", orphan);
            }
        }
        return result;
    }

    /** Fully ready, swap in in one atomic step. */
    @Override
    protected void apply(Map<ResourceLocation, NameGenerator> prepared, ResourceManager resourceManager, ProfilerFiller profiler) {
        // The prepared map becomes an unmodifiable snapshot, and assigning it swaps everything in
        // one step. The recent names are cleared because they may belong to generators that
        // changed or are gone.
        generators = Map.copyOf(prepared);
        recentNames.clear();
        LOGGER.info("Loaded {} name generator(s): {}", prepared.size(), prepared.keySet());
    }

    // -------------------------------------------------------------------------
    // Lookup - all via the manager, never via files
    // -------------------------------------------------------------------------

    public static Set<ResourceLocation> ids() {
        return generators.keySet();
    }

    public static boolean contains(ResourceLocation id) {
        return generators.containsKey(id);
    }

    /**
     * Generates a name for the given generator in the given language. Pass the UI
     * language as {@code language} - it is used exactly as given, with no conversion
     * or validation against {@code fallback_language} (the engine handles that
     * fallback by itself). Empty if the generator is unknown, has no words at all in
     * this language and no {@code fallback_language} match, or has no pattern left
     * after filtering.
     */
    public static Optional<String> generate(ResourceLocation id, String language) {
        NameGenerator generator = generators.get(id);
        if (generator == null) {
            LOGGER.warn("Unknown name generator: {}", id);
            return Optional.empty();
        }
        // One source serves all rerolls, so each attempt draws differently.
        RandomSource random = RandomSource.create();
        // The key uses the language exactly as given, so two spellings of one language get
        // separate memories.
        Deque<String> recent = recentNames.computeIfAbsent(id + "|" + language, key -> new ArrayDeque<>());
        Optional<String> result = Optional.empty();
        // At most 8 draws, stopping at the first empty result or the first name not in memory. If
        // all 8 hit recent names, the last one is returned anyway and recorded again.
        for (int i = 0; i < REROLL_ATTEMPTS; i++) {
            result = generator.generate(language, random);
            if (result.isEmpty() || !recent.contains(result.get())) {
                break;
            }
        }
        result.ifPresent(name -> {
            recent.addLast(name);
            // Keeps only the 16 newest names: the 17th name evicts the oldest one.
            while (recent.size() > RECENT_MEMORY) {
                recent.removeFirst();
            }
        });
        return result;
    }

    /**
     * Generates a deterministic name for the given generator in the given language, from an explicit
     * {@code seed} - the same seed, language and generator always result in the same name, as a
     * pseudo-random sequence from a clean seed: no repetition avoidance and no memory of earlier
     * calls, unlike {@link #generate(ResourceLocation, String)}. See
     * {@link NameGenerator#generate(String, RandomSource)} for what "available" means here.
     */
    public static Optional<String> generate(ResourceLocation id, String language, long seed) {
        NameGenerator generator = generators.get(id);
        if (generator == null) {
            LOGGER.warn("Unknown name generator: {}", id);
            return Optional.empty();
        }
        // No memory is read or written, so the result depends only on generator, language and
        // seed.
        return generator.generate(language, RandomSource.create(seed));
    }

    /**
     * Like {@link #generate(ResourceLocation, String, long)}, but using the generator's
     * {@code modifier_patterns} and substituting the given {@code base} name into the pattern's single
     * {@code {seed}} slot. The pattern itself is still chosen randomly from the seed. See
     * {@link NameGenerator#generateModifier(String, RandomSource, String)} for what "available" means
     * here.
     */
    public static Optional<String> generateModifier(ResourceLocation id, String language, long seed, String base) {
        NameGenerator generator = generators.get(id);
        if (generator == null) {
            LOGGER.warn("Unknown name generator: {}", id);
            return Optional.empty();
        }
        return generator.generateModifier(language, RandomSource.create(seed), base);
    }

    /**
     * Like {@link #generateModifier(ResourceLocation, String, long, String)}, but with a fresh random
     * source and repetition avoidance: the draw is retried a few times if it produced one of the
     * recently generated modifiers for this generator and language. The memory is cleared on reload.
     */
    public static Optional<String> generateModifier(ResourceLocation id, String language, String base) {
        NameGenerator generator = generators.get(id);
        if (generator == null) {
            LOGGER.warn("Unknown name generator: {}", id);
            return Optional.empty();
        }
        RandomSource random = RandomSource.create();
        // The "|modifier" suffix keeps this memory apart from plain names. base is not part of the
        // key, so modifiers for different bases share one memory.
        Deque<String> recent = recentNames.computeIfAbsent(id + "|" + language + "|modifier", key -> new ArrayDeque<>());
        Optional<String> result = Optional.empty();
        for (int i = 0; i < REROLL_ATTEMPTS; i++) {
            result = generator.generateModifier(language, random, base);
            if (result.isEmpty() || !recent.contains(result.get())) {
                break;
            }
        }
        result.ifPresent(name -> {
            recent.addLast(name);
            while (recent.size() > RECENT_MEMORY) {
                recent.removeFirst();
            }
        });
        return result;
    }
}
