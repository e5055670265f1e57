/*
 * Tests the engine without files: render builds a one-language generator from WORDS and renders
 * one pattern with a fixed random seed. The other test drives WeightedList.pick with fixed rolls.
 */
package org.soldanex.name_forging.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

class NameGeneratorTest {

    /**
     * adj has no gender of its own but m and f forms; he and she carry a gender and no forms.
     */
    private static final Map<String, Word> WORDS = Map.of(
            "adj", new Word("Old", null, Map.of("m", "Old-m", "f", "Old-f")),
            "he", new Word("He", "m", Map.of()),
            "she", new Word("She", "f", Map.of()));

    /** A generator whose only pattern is the given one and whose categories each hold one word of WORDS. */
    private static Optional<String> render(String pattern) {
        Map<String, WeightedList<Word>> categories = new HashMap<>();
        // Each category is named after its word, so {adj} always draws that one word.
        WORDS.forEach((category, word) -> categories.put(category, WeightedList.of(List.of(new WeightedList.Entry<>(word, 1)))));
        LanguageEntry entry = new LanguageEntry(
                WeightedList.of(List.of(new WeightedList.Entry<>(NamePattern.parse(pattern), 1))), categories, null);
        return new NameGenerator("en_us", Map.of("en_us", entry)).generate("en_us", RandomSource.create(1));
    }

    @Test
    void formsAgreeWithTheNearestGenderedWordRightFirstUnlessOneIsNamed() {
        assertEquals(Optional.of("Old-f She He"), render("{adj} {she} {he}"));
        // she lies left and he lies right of adj; the right side is checked first, so adj takes
        // the m form.
        assertEquals(Optional.of("She Old-m He"), render("{she} {adj} {he}"));
        assertEquals(Optional.of("He Old-f"), render("{he} {adj.f}"));
        // No gendered word is present, so the plain value is used.
        assertEquals(Optional.of("Old"), render("{adj}"));
    }

    @Test
    void weightedPicksFollowTheCumulativeWeights() {
        WeightedList<String> list = WeightedList.of(List.of(
                new WeightedList.Entry<>("a", 3), new WeightedList.Entry<>("b", 1), new WeightedList.Entry<>("c", 2)));
        // Weights 3, 1 and 2 sum to 6: rolls 0 to 2 give a, roll 3 gives b, and rolls 4 and 5 give
        // c. The lambda ignores the bound and returns the roll.
        assertEquals(List.of("a", "a", "a", "b", "c", "c"),
                IntStream.range(0, 6).mapToObj(roll -> list.pick(bound -> roll)).toList());
    }
}
