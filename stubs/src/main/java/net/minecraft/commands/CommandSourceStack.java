// Stand-in for the game's CommandSourceStack: hands the messages a command sends to whoever runs it.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {

    private final Consumer<Component> chat;
    private final Consumer<Component> failures;

    public CommandSourceStack(Consumer<Component> chat, Consumer<Component> failures) {
        this.chat = chat;
        this.failures = failures;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        chat.accept(message.get());
    }

    public void sendFailure(Component message) {
        failures.accept(message);
    }
}
