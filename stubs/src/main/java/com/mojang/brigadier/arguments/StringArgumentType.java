// Stand-in for Brigadier's StringArgumentType (not served): the greedy string, which takes the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {

    private StringArgumentType() {
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.getRemaining();
        // An empty rest throws here, where Brigadier's greedy string returns it as an empty
        // string.
        if (text.isEmpty()) {
            throw new CommandSyntaxException("Expected text at position " + reader.getCursor());
        }
        reader.setCursor(reader.getString().length());
        return text;
    }
}
