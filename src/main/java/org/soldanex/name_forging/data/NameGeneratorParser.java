package org.soldanex.name_forging.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.soldanex.name_forging.engine.LanguageEntry;
import org.soldanex.name_forging.engine.NameGenerator;
import org.soldanex.name_forging.engine.NamePattern;
import org.soldanex.name_forging.engine.WeightedList;
import org.soldanex.name_forging.engine.Word;
import org.slf4j.Logger;

/**
 * Turns the raw JSON of the two-level format into a finished {@link NameGenerator}.
 * <p>
 * Deliberately lenient on individual broken entries (skipped with a log message),
 * strict on structural problems (a broken generator does not exist at all) - so the
 * engine never sees invalid words, weights or placeholders.
 * <p>
 * {@code parseStructure} / {@code parseLanguageFile} are pure JSON-to-parsed-data steps
 * usable as a standalone validation API - structural problems
 * (missing required sections, empty {@code categories}, unknown {@code type},
 * {@code seed} used as a category name) throw {@link IllegalArgumentException}, matching
 * the strict-on-structure contract above. {@code build} then turns parsed data plus a
 * generator's structure and language files into a {@link NameGenerator} - also pure and
 * usable standalone, not just by the file-reading reload listener.
 */
public final class NameGeneratorParser {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String PATTERN_TYPE = "name_forging:pattern";
    /** Reserved field names in a word object - everything else is a form key. */
    private static final Set<String> RESERVED_WORD_KEYS = Set.of("value", "gender");

    private NameGeneratorParser() {}

    /** A category entry of the master file. */
    public record CategoryEntry(String key, int weight, Set<String> tags) {}

    /** The language-independent "skeleton" of a generator (structure file). */
    public record Structure(String fallbackLanguage, Map<String, List<CategoryEntry>> categories) {}

    /** A not-yet-compiled raw pattern (from {@code <id>/<language>.json}'s {@code patterns}/{@code modifier_patterns}). */
    public record RawPattern(String value, int weight) {}

    /** The raw content of one language file. */
    public record LanguageFile(List<RawPattern> patterns, List<RawPattern> modifierPatterns, Map<String, Word> words) {}

    public static Structure parseStructure(ResourceLocation id, JsonObject json) {
        // A missing type counts as a pattern generator, and any other type rejects the structure
        // file.
        String type = json.has("type") ? json.get("type").getAsString() : PATTERN_TYPE;
        if (!PATTERN_TYPE.equals(type)) {
            throw new IllegalArgumentException("Unknown generator type '" + type + "' in " + id);
        }
        // Without fallback_language the fallback is "en_us", whether or not that language file
        // exists.
        String fallback = json.has("fallback_language") ? json.get("fallback_language").getAsString() : "en_us";

        Map<String, List<CategoryEntry>> categories = new LinkedHashMap<>();
        JsonObject categoriesJson = json.getAsJsonObject("categories");
        if (categoriesJson == null) {
            throw new IllegalArgumentException("Missing 'categories' in " + id);
        }
        for (Map.Entry<String, JsonElement> category : categoriesJson.entrySet()) {
            // Reserved because {seed} in a pattern is always taken as the base-name slot and never
            // looked up as a category.
            if (NameGenerator.SEED_CATEGORY.equals(category.getKey())) {
                throw new IllegalArgumentException(
                        "Category name 'seed' is reserved for modifier patterns in " + id);
            }
            List<CategoryEntry> entries = new ArrayList<>();
            for (JsonElement element : category.getValue().getAsJsonArray()) {
                entries.add(parseCategoryEntry(element, id));
            }
            // An empty category fails the whole structure here. A category that only ends up empty
            // after translation filtering just drops the patterns that use it.
            if (entries.isEmpty()) {
                throw new IllegalArgumentException("Empty category '" + category.getKey() + "' in " + id);
            }
            categories.put(category.getKey(), List.copyOf(entries));
        }
        return new Structure(fallback, categories);
    }

    private static CategoryEntry parseCategoryEntry(JsonElement element, ResourceLocation id) {
        // Any primitive, number or boolean included, becomes a key string with weight 1 and no
        // tags.
        if (element.isJsonPrimitive()) {
            // bare string without an object: weight 1, no tags
            return new CategoryEntry(element.getAsString(), 1, Set.of());
        }
        JsonObject obj = element.getAsJsonObject();
        if (!obj.has("id")) {
            throw new IllegalArgumentException("Category entry without 'id' in " + id);
        }
        String key = obj.get("id").getAsString();
        int weight = obj.has("weight") ? obj.get("weight").getAsInt() : 1;
        // A weight below 1, or a non-numeric one, fails the whole structure file, not just this
        // entry.
        if (weight < 1) {
            throw new IllegalArgumentException("Weight of '" + key + "' must be >= 1 in " + id);
        }
        Set<String> tags = Set.of();
        if (obj.has("tags")) {
            List<String> list = new ArrayList<>();
            for (JsonElement tag : obj.getAsJsonArray("tags")) {
                list.add(tag.getAsString());
            }
            // Duplicate tags collapse into one.
            tags = Set.copyOf(list);
        }
        return new CategoryEntry(key, weight, tags);
    }

    public static LanguageFile parseLanguageFile(ResourceLocation id, JsonObject json) {
        List<RawPattern> patterns = parsePatternList(json, "patterns", id, true);
        List<RawPattern> modifierPatterns = parsePatternList(json, "modifier_patterns", id, false);

        Map<String, Word> words = new HashMap<>();
        JsonObject wordsJson = json.getAsJsonObject("words");
        if (wordsJson == null) {
            throw new IllegalArgumentException("Missing 'words' in " + id);
        }
        for (Map.Entry<String, JsonElement> entry : wordsJson.entrySet()) {
            words.put(entry.getKey(), parseWord(entry.getKey(), entry.getValue(), id));
        }
        return new LanguageFile(patterns, modifierPatterns, Map.copyOf(words));
    }

    /**
     * Parses a pattern array (either a direct string or an object with {@code value}/{@code weight}).
     * {@code required} throws if the section is missing - {@code patterns} is mandatory, {@code
     * modifier_patterns} is optional (a generator without it simply has no modifier variant).
     */
    private static List<RawPattern> parsePatternList(JsonObject json, String key, ResourceLocation id, boolean required) {
        JsonArray patternsJson = json.getAsJsonArray(key);
        // An empty array counts as missing: an error for patterns, and no modifier variant for
        // modifier_patterns.
        if (patternsJson == null || patternsJson.isEmpty()) {
            if (required) {
                throw new IllegalArgumentException("Missing or empty '" + key + "' in " + id);
            }
            return List.of();
        }
        List<RawPattern> patterns = new ArrayList<>();
        for (JsonElement element : patternsJson) {
            if (element.isJsonPrimitive()) {
                patterns.add(new RawPattern(element.getAsString(), 1));
            } else {
                JsonObject obj = element.getAsJsonObject();
                int weight = obj.has("weight") ? obj.get("weight").getAsInt() : 1;
                // A weight below 1 here fails the whole language file, not only this pattern.
                if (weight < 1) {
                    throw new IllegalArgumentException("Pattern weight must be >= 1 in " + id);
                }
                patterns.add(new RawPattern(obj.get("value").getAsString(), weight));
            }
        }
        return List.copyOf(patterns);
    }

    private static Word parseWord(String key, JsonElement element, ResourceLocation id) {
        if (element.isJsonPrimitive()) {
            return Word.simple(element.getAsString());
        }
        JsonObject obj = element.getAsJsonObject();
        Map<String, String> forms = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : obj.entrySet()) {
            // Every non-reserved field is taken as a form and must be a string.
            if (!RESERVED_WORD_KEYS.contains(field.getKey())) {
                forms.put(field.getKey(), field.getValue().getAsString());
            }
        }
        // gender stays null when absent.
        String gender = obj.has("gender") ? obj.get("gender").getAsString() : null;
        String value;
        // Precedence: explicit value, then the "m" form, then the first form in file order. For
        // example, {"f": "Ana", "n": "Ano"} gets the value "Ana".
        if (obj.has("value")) {
            value = obj.get("value").getAsString();
        } else if (forms.containsKey("m")) {
            value = forms.get("m");
        } else if (!forms.isEmpty()) {
            value = forms.values().iterator().next();
        } else {
            throw new IllegalArgumentException(
                    "Word '" + key + "' has neither 'value' nor forms in " + id);
        }
        return new Word(value, gender, Map.copyOf(forms));
    }

    // -------------------------------------------------------------------------
    // Build: structure + language files -> NameGenerator
    // -------------------------------------------------------------------------

    /**
     * Builds a finished {@link NameGenerator} from a parsed structure and its parsed
     * language files. A language without usable patterns is dropped entirely. If the
     * structure's {@code fallback_language} itself ended up missing, that is only logged.
     * Returns {@code null} if nothing at all built - generator is skipped without breaking.
     */
    @Nullable
    public static NameGenerator build(ResourceLocation id, Structure structure, Map<String, LanguageFile> languageFiles) {
        Map<String, LanguageEntry> languages = new HashMap<>();
        for (Map.Entry<String, LanguageFile> entry : languageFiles.entrySet()) {
            String language = entry.getKey();
            LanguageEntry built = buildLanguage(id, language, structure, entry.getValue());
            if (built != null) {
                languages.put(language, built);
            }
        }
        if (languages.isEmpty()) {
            LOGGER.warn("Name generator {} has no usable languages and was skipped", id);
            return null;
        }
        // A missing fallback language is only logged, and the generator is still built with the
        // languages it has.
        if (!languages.containsKey(structure.fallbackLanguage())) {
            LOGGER.warn("Name generator {} is missing its fallback language '{}'", id, structure.fallbackLanguage());
        }
        return new NameGenerator(structure.fallbackLanguage(), languages);
    }

    @Nullable
    private static LanguageEntry buildLanguage(
            ResourceLocation id, String language, Structure structure, LanguageFile languageFile) {
        // word pool per category: only words of this language, language-missing keys are excluded
        Map<String, WeightedList<Word>> words = new HashMap<>();
        for (Map.Entry<String, List<CategoryEntry>> category : structure.categories().entrySet()) {
            List<CategoryEntry> kept = new ArrayList<>();
            for (CategoryEntry entry : category.getValue()) {
                // A word missing from this language file is left out for this language only. The
                // weight always comes from the structure file.
                if (languageFile.words().containsKey(entry.key())) {
                    kept.add(entry);
                } else {
                    LOGGER.warn("{} [{}]: word '{}' has no translation, excluded",
                            id, language, entry.key());
                }
            }
            // A category with no translated words stays out of the map, so every pattern using it
            // fails the missing-category check, in this language only.
            if (kept.isEmpty()) {
                continue; // empty category: patterns referencing it are excluded below
            }
            List<WeightedList.Entry<Word>> poolEntries = kept.stream()
                    .map(e -> new WeightedList.Entry<>(languageFile.words().get(e.key()), e.weight()))
                    .toList();
            words.put(category.getKey(), WeightedList.of(poolEntries));
        }

        List<WeightedList.Entry<NamePattern>> patternEntries =
                buildPatternEntries(id, language, "patterns", languageFile.patterns(), words, false);
        // A language with no surviving plain pattern is dropped even if it has usable modifier
        // patterns.
        if (patternEntries.isEmpty()) {
            LOGGER.warn("{} [{}]: no usable patterns, language dropped", id, language);
            return null;
        }

        List<WeightedList.Entry<NamePattern>> modifierEntries =
                buildPatternEntries(id, language, "modifier_patterns", languageFile.modifierPatterns(), words, true);
        // null, not an empty list, when no modifier pattern is defined or none survived filtering
        WeightedList<NamePattern> modifierPatterns = modifierEntries.isEmpty() ? null : WeightedList.of(modifierEntries);

        return new LanguageEntry(WeightedList.of(patternEntries), words, modifierPatterns);
    }

    /**
     * Compiles and filters one pattern list for {@link #buildLanguage}. {@code requireSeedSlot}
     * flips which kind is expected to contain {@code {seed}} - a {@code patterns} entry with one is
     * invalid (there is nothing to substitute it with in {@code generate()}), a {@code modifier_patterns}
     * entry without exactly one is equally invalid. Either way the whole pattern is dropped with one
     * warning.
     */
    private static List<WeightedList.Entry<NamePattern>> buildPatternEntries(
            ResourceLocation id, String language, String kind,
            List<RawPattern> rawPatterns,
            Map<String, WeightedList<Word>> words, boolean requireSeedSlot) {
        List<WeightedList.Entry<NamePattern>> result = new ArrayList<>();
        for (RawPattern raw : rawPatterns) {
            NamePattern pattern;
            try {
                // An unparsable pattern drops only itself.
                pattern = NamePattern.parse(raw.value());
            } catch (IllegalArgumentException e) {
                LOGGER.warn("{} [{}]: invalid {} pattern dropped: {}", id, language, kind, e.getMessage());
                continue;
            }
            // A modifier pattern needs exactly one {seed}, a plain pattern none. For example,
            // "{seed} of {place}" is a valid modifier, while "{seed} the {seed}" is dropped as a
            // modifier and "{seed}" is dropped as a plain pattern.
            long seedSlots = pattern.slots().stream().filter(s -> NameGenerator.SEED_CATEGORY.equals(s.category())).count();
            if (seedSlots != (requireSeedSlot ? 1 : 0)) {
                LOGGER.warn("{} [{}]: {} pattern '{}' dropped, {}", id, language, kind, raw.value(),
                        requireSeedSlot
                                ? "must contain exactly one {seed} slot"
                                : "'{seed}' is only valid in modifier_patterns");
                continue;
            }
            List<String> missing = pattern.slots().stream()
                    .map(NamePattern.Slot::category)
                    .filter(cat -> !NameGenerator.SEED_CATEGORY.equals(cat) && !words.containsKey(cat))
                    .toList();
            if (!missing.isEmpty()) {
                LOGGER.warn("{} [{}]: {} pattern '{}' dropped, empty or unknown categories {}",
                        id, language, kind, raw.value(), missing);
                continue;
            }
            // The pattern keeps the weight from its raw entry.
            result.add(new WeightedList.Entry<>(pattern, raw.weight()));
        }
        return result;
    }
}
