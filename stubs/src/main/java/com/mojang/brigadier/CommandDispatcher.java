// Stand-in for Brigadier's CommandDispatcher (not served): runs a typed command through the registered tree and
// completes the word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns nothing, where Brigadier's register returns the built LiteralCommandNode.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the command typed without its slash. A missing or extra part is a syntax error. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = parseChild(root, reader, arguments);
        while (reader.canRead()) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
            }
            reader.skip();
            node = parseChild(node, reader, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions, sorted, for the last word of the command typed without its slash. */
    @SuppressWarnings("unchecked")
    public Suggestions getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        try {
            while (reader.getRemaining().indexOf(' ') >= 0) {
                node = parseChild(node, reader, arguments);
                if (!reader.canRead()) {
                    return new Suggestions(List.of());
                }
                reader.skip();
            }
            String typed = reader.getRemaining();
            List<String> texts = new ArrayList<>();
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                // The match is case-sensitive, where Brigadier lowercases both the literal and the
                // typed text before comparing.
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(typed)) {
                    texts.add(literal.getLiteral());
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument
                        && argument.getSuggestionsProvider() != null) {
                    SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.getSuggestionsProvider();
                    texts.addAll(provider.getSuggestions(new CommandContext<>(source, arguments),
                            new SuggestionsBuilder(typed)).join().texts());
                }
            }
            return new Suggestions(texts.stream().distinct().sorted().toList());
        } catch (CommandSyntaxException e) {
            return new Suggestions(List.of());
        }
    }

    /** A literal that matches the next word wins; otherwise the first argument that reads it. */
    private ArgumentBuilder<S, ?> parseChild(ArgumentBuilder<S, ?> node, StringReader reader,
                                             Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUntilSpace();
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return child;
            }
        }
        CommandSyntaxException error =
                new CommandSyntaxException("Unknown or incorrect argument at position " + start + ": " + word);
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                reader.setCursor(start);
                try {
                    Object value = argument.getType().parse(reader);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        arguments.put(argument.getName(), value);
                        return child;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error;
    }
}
