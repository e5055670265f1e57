// Stand-in for the game's TranslatableContents: a translation key and its %s arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key, Object[] args) implements ComponentContents {

    public String getKey() {
        return key;
    }

    @Override
    public String render() {
        return I18n.get(key, Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray());
    }
}
