package org.soldanex.name_forging.engine;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;
import org.soldanex.name_forging.engine.NamePattern.Literal;
import org.soldanex.name_forging.engine.NamePattern.Slot;
import org.soldanex.name_forging.engine.NamePattern.Token;

/**
 * Builds names from per-language weighted patterns and word lists, falling back to another
 * language when the requested one is not registered.
 */
public final class NameGenerator {

	public static final String SEED_CATEGORY = "seed";

	private final String fallbackLanguage;
	private final Map<String, LanguageEntry> languages;

	public NameGenerator(String fallbackLanguage, Map<String, LanguageEntry> languages) {
		this.fallbackLanguage = fallbackLanguage;
		this.languages = Map.copyOf(languages);
	}

	public Optional<String> generate(String language, RandomSource random) {
		LanguageEntry entry = resolveLanguage(language);
		if (entry == null) {
			return Optional.empty();
		}
		NamePattern pattern = entry.patterns().pick(random);
		return render(entry, pattern, random, null);
	}

	/**
	 * Build a name from the language's modifier patterns, substituting
	 * {@code base} into seed slots. Returns empty if the language has no
	 * modifier patterns defined.
	 */
	public Optional<String> generateModifier(String language, RandomSource random, String base) {
		LanguageEntry entry = resolveLanguage(language);
		if (entry == null) {
			return Optional.empty();
		}
		WeightedList<NamePattern> modifiers = entry.modifierPatterns();
		if (modifiers == null) {
			return Optional.empty();
		}
		NamePattern pattern = modifiers.pick(random);
		return render(entry, pattern, random, base);
	}

	private static Optional<String> render(LanguageEntry entry, NamePattern pattern, RandomSource random,
										   @Nullable String base) {
		List<Token> tokens = pattern.tokens();

		// Pass 1: pick a word for every non-seed slot (in order).
		Word[] chosenWords = new Word[tokens.size()];
		// Every word is chosen before any text is built, so inflection can see the genders of
		// words on both sides of a slot.
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i) instanceof Slot slot && !SEED_CATEGORY.equals(slot.category())) {
				WeightedList<Word> words = entry.categories().get(slot.category());
				if (words == null) {
					return Optional.empty(); // unknown category — skip this name
				}
				chosenWords[i] = words.pick(random);
			}
		}

		// Pass 2: realize the string, inflecting slots without an explicit form
		// by the gender of the nearest chosen word that declares one.
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++) {
			switch (tokens.get(i)) {
				case Literal literal -> result.append(literal.text());
				case Slot slot -> {
					if (SEED_CATEGORY.equals(slot.category())) {
						result.append(base);
						break;
					}
					result.append(resolveForm(slot, chosenWords, i));
				}
			}
		}
		return Optional.of(result.toString());
	}

	private static String resolveForm(Slot slot, Word[] chosenWords, int index) {
		Word word = chosenWords[index];
		String requestedForm = slot.form();
		if (requestedForm != null) {
			return word.form(requestedForm);
		}
		// No explicit form: use the gender of the nearest neighbouring word
		// that declares one as the form key for this word.
		if (word.hasForms()) {
			// Searches outward one step at a time, right side before left, so the closest gendered
			// word wins and the right one wins a tie. Literals and seed slots hold no word and are
			// skipped. The word's own gender is never used.
			for (int distance = 1; distance < chosenWords.length; distance++) {
				String neighborGender = genderAt(chosenWords, index + distance);
				if (neighborGender == null) {
					neighborGender = genderAt(chosenWords, index - distance);
				}
				if (neighborGender != null) {
					return word.form(neighborGender);
				}
			}
		}
		// Also reached when the word has no forms or no other chosen word has a gender.
		return word.defaultForm();
	}

	private static @Nullable String genderAt(Word[] chosenWords, int index) {
		if (index < 0 || index >= chosenWords.length) {
			return null;
		}
		Word word = chosenWords[index];
		return word == null ? null : word.gender();
	}

	/**
	 * Tries the requested language, then fallbackLanguage, then any entry. Returns null only when
	 * no language is registered. Map.copyOf leaves the order of that last choice unspecified.
	 */
	private @Nullable LanguageEntry resolveLanguage(String language) {
		LanguageEntry entry = languages.get(language);
		if (entry == null) {
			entry = languages.get(fallbackLanguage);
		}
		if (entry == null && !languages.isEmpty()) {
			entry = languages.values().iterator().next();
		}
		return entry;
	}

	/**
	 * Unmodifiable copy taken in the constructor.
	 */
	public Map<String, LanguageEntry> languages() {
		return languages;
	}
}
