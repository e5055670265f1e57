package org.soldanex.name_forging.engine;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A word with optional inflected forms and an optional grammatical
 * {@code gender} used for form agreement.
 */
public record Word(String defaultForm, @Nullable String gender, Map<String, String> forms) {

	public static Word simple(String value) {
		return new Word(value, null, Map.of());
	}

	/**
	 * Both null and a form the word lacks yield defaultForm, so rendering never fails on a missing
	 * form.
	 */
	public String form(@Nullable String form) {
		if (form == null) {
			return defaultForm;
		}
		return forms.getOrDefault(form, defaultForm);
	}

	public boolean hasForms() {
		return !forms.isEmpty();
	}
}
