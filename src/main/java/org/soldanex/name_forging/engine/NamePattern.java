package org.soldanex.name_forging.engine;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A parsed name pattern. Patterns are written as literal text mixed with
 * {@code {category}} or {@code {category.form}} placeholders, for example
 * {@code "{adj.fem} {noun} of {noun.gen}"}.
 */
public record NamePattern(String raw, List<Token> tokens) {

	public sealed interface Token permits Literal, Slot {
	}

	public record Literal(String text) implements Token {
	}

	/**
	 * @param category word category, or {@code "seed"} to substitute the base
	 *                 name
	 * @param form     form to realize, or {@code null} to inherit it from a
	 *                 neighbouring gendered slot
	 */
	public record Slot(String category, @Nullable String form) implements Token {
	}

	/**
	 * Splits raw into tokens: "{adj.fem} of {noun}" gives Slot(adj, fem), Literal(" of "),
	 * Slot(noun, null). A '}' with no '{' before it stays literal text. Throws if the pattern has
	 * no slot at all.
	 */
	public static NamePattern parse(String raw) {
		List<Token> tokens = new ArrayList<>();
		int pos = 0;
		while (pos < raw.length()) {
			int open = raw.indexOf('{', pos);
			if (open < 0) {
				tokens.add(new Literal(raw.substring(pos)));
				break;
			}
			if (open > pos) {
				tokens.add(new Literal(raw.substring(pos, open)));
			}
			int close = raw.indexOf('}', open);
			if (close < 0) {
				throw new IllegalArgumentException("Unbalanced '{' in pattern: " + raw);
			}
			// Whitespace inside the braces is ignored.
			String body = raw.substring(open + 1, close).trim();
			if (body.isEmpty()) {
				throw new IllegalArgumentException("Empty placeholder in pattern: " + raw);
			}
			// The body is split at its first dot only, so "{a.b.c}" gives category "a" and form
			// "b.c".
			int dot = body.indexOf('.');
			if (dot < 0) {
				tokens.add(new Slot(body, null));
			} else {
				String category = body.substring(0, dot).trim();
				String form = body.substring(dot + 1).trim();
				if (category.isEmpty() || form.isEmpty()) {
					throw new IllegalArgumentException("Malformed placeholder '{" + body + "}' in pattern: " + raw);
				}
				tokens.add(new Slot(category, form));
			}
			pos = close + 1;
		}
		if (tokens.stream().noneMatch(Slot.class::isInstance)) {
			throw new IllegalArgumentException("Pattern has no placeholders: " + raw);
		}
		return new NamePattern(raw, List.copyOf(tokens));
	}

	public List<Slot> slots() {
		return tokens.stream().filter(Slot.class::isInstance).map(Slot.class::cast).toList();
	}
}
