/*
 * Tests the parser on in-memory JSON without booting the game. parseStructure reads a generator's
 * shared file of categories of word keys, and parseLanguageFile reads one language's patterns and
 * words. build joins them into a NameGenerator and drops any pattern or language whose categories
 * the words cannot fill.
 */
package org.soldanex.name_forging.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.soldanex.name_forging.engine.LanguageEntry;
import org.soldanex.name_forging.engine.NameGenerator;
import org.soldanex.name_forging.engine.NamePattern;
import org.soldanex.name_forging.engine.Word;

class NameGeneratorParserTest {

    /**
     * Every parse error is expected to name this id, so a pack author can tell which file failed.
     */
    private static final ResourceLocation ID = ResourceLocation.tryParse("t:g");

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void structuralFaultsThrowNamingTheFile() {
        // In order: no categories, an empty category, a foreign type, a category named seed (that
        // name is the modifier slot), an entry of weight 0, a language file without patterns, and
        // one without words.
        List<Runnable> faults = List.of(
                () -> NameGeneratorParser.parseStructure(ID, json("{}")),
                () -> NameGeneratorParser.parseStructure(ID, json("{\"categories\": {\"a\": []}}")),
                () -> NameGeneratorParser.parseStructure(ID, json("{\"type\": \"t:other\", \"categories\": {\"a\": [\"x\"]}}")),
                () -> NameGeneratorParser.parseStructure(ID, json("{\"categories\": {\"seed\": [\"x\"]}}")),
                () -> NameGeneratorParser.parseStructure(ID, json("{\"categories\": {\"a\": [{\"id\": \"x\", \"weight\": 0}]}}")),
                () -> NameGeneratorParser.parseLanguageFile(ID, json("{\"words\": {}}")),
                () -> NameGeneratorParser.parseLanguageFile(ID, json("{\"patterns\": [\"{a}\"]}")));
        for (Runnable fault : faults) {
            String message = assertThrows(IllegalArgumentException.class, fault::run).getMessage();
            // The message doubles as the assertion message, so a failure shows which text lacked
            // the id.
            assertTrue(message.contains("t:g"), message);
        }
    }

    @Test
    void wordValueIsValueThenTheMFormThenTheFirstForm() {
        // v has value, giving V; m has no value but an m form, giving M; first has neither, so its
        // first listed form F wins.
        Map<String, Word> words = NameGeneratorParser.parseLanguageFile(ID, json("""
                {"patterns": ["{a}"], "words": {"v": {"value": "V", "m": "M"}, "m": {"f": "F", "m": "M"},
                 "first": {"f": "F", "n": "N"}}}""")).words();
        assertEquals(List.of("V", "M", "F"), Stream.of("v", "m", "first").map(key -> words.get(key).defaultForm()).toList());
    }

    @Test
    void unusablePatternsAndLanguagesAreDropped() {
        NameGeneratorParser.Structure structure =
                NameGeneratorParser.parseStructure(ID, json("{\"categories\": {\"a\": [\"x\"], \"b\": [\"y\"]}}"));
        // English has a word only for x, so {b}, whose key is y, is unfillable. {seed} belongs
        // only in modifier patterns, and a modifier pattern without {seed} is dropped. That leaves
        // patterns ["{a}"] and modifier patterns ["{seed} {a}"].
        NameGeneratorParser.LanguageFile english = NameGeneratorParser.parseLanguageFile(ID, json("""
                {"patterns": ["{a}", "{seed} {a}", "{b}"], "modifier_patterns": ["{a}", "{seed} {b}", "{seed} {a}"],
                 "words": {"x": "X"}}"""));
        // German's only pattern needs {b}, so it has no usable pattern and the whole language is
        // dropped.
        NameGeneratorParser.LanguageFile german =
                NameGeneratorParser.parseLanguageFile(ID, json("{\"patterns\": [\"{b}\"], \"words\": {\"x\": \"X\"}}"));

        NameGenerator generator = NameGeneratorParser.build(ID, structure, Map.of("en_us", english, "de_de", german));
        assertEquals(Set.of("en_us"), generator.languages().keySet());
        LanguageEntry entry = generator.languages().get("en_us");
        assertEquals(List.of("{a}"), entry.patterns().items().stream().map(NamePattern::raw).toList());
        assertEquals(List.of("{seed} {a}"), entry.modifierPatterns().items().stream().map(NamePattern::raw).toList());
        // With German as the only language, nothing usable remains and build gives null instead of
        // a generator.
        assertNull(NameGeneratorParser.build(ID, structure, Map.of("de_de", german)));
    }
}
