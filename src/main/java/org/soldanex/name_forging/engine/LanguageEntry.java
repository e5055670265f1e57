/*
 * Holds one language's weighted name patterns, word lists by category, and optional modifier
 * patterns.
 */
package org.soldanex.name_forging.engine;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public record LanguageEntry(
		WeightedList<NamePattern> patterns,
		Map<String, WeightedList<Word>> categories,
		@Nullable WeightedList<NamePattern> modifierPatterns
) {
}
