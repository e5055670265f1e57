/*
 * Registers a client-only /namegen command with three forms. With no argument it uses the
 * configured generator id, with a generator argument it uses that id, and the modifier form takes
 * a generator plus free base text and calls the modifier path. Each form checks the id, generates
 * through NameForgingApi and replies with the name as chat text that copies itself to the
 * clipboard on click. Execution returns 1 on success, or 0 after sending a translated failure
 * message.
 */
package org.soldanex.name_forging.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

import org.jetbrains.annotations.Nullable;
import org.soldanex.name_forging.Config;
import org.soldanex.name_forging.NameForging;
import org.soldanex.name_forging.client.api.NameForgingApi;

/**
 * Client-side {@code /namegen} command. Clicking the generated name copies it
 * to the clipboard.
 */
@EventBusSubscriber(modid = NameForging.MODID, bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class NameGenCommand {

    private static final String ARG_GENERATOR = "generator";
    private static final String ARG_BASE = "base";

    private NameGenCommand() {
    }

    @SubscribeEvent
    static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Suggestions are rebuilt from the API's available generators on each tab completion, so
        // newly loaded generators appear without registering again. The base argument is a greedy
        // string, so it takes all remaining text including spaces and must be the last argument.
        event.getDispatcher().register(Commands.literal("namegen")
                .executes(ctx -> generate(ctx.getSource(), defaultGeneratorId()))
                .then(Commands.argument(ARG_GENERATOR, ResourceLocationArgument.id())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(
                                NameForgingApi.availableGenerators(), builder))
                        .executes(ctx -> generate(ctx.getSource(),
                                ResourceLocationArgument.getId(ctx, ARG_GENERATOR))))
                .then(Commands.literal("modifier")
                        .then(Commands.argument(ARG_GENERATOR, ResourceLocationArgument.id())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(
                                        NameForgingApi.availableGenerators(), builder))
                                .then(Commands.argument(ARG_BASE, StringArgumentType.greedyString())
                                        .executes(ctx -> generateModifier(ctx.getSource(),
                                                ResourceLocationArgument.getId(ctx, ARG_GENERATOR),
                                                StringArgumentType.getString(ctx, ARG_BASE))))))
        );
    }

    /**
     * A null id comes only from the no-argument form, when the config string does not parse; an
     * explicit argument has already been parsed by Brigadier.
     */
    private static int generate(CommandSourceStack source, @Nullable ResourceLocation generatorId) {
        if (generatorId == null) {
            source.sendFailure(Component.translatable("name_forging.command.namegen.no_default"));
            return 0;
        }
        // Checking that the generator exists first separates an unknown id from a generator that
        // exists but produced nothing, so each case gets its own message.
        if (!NameForgingApi.hasGenerator(generatorId)) {
            source.sendFailure(Component.translatable("name_forging.command.namegen.unknown_generator",
                    generatorId.toString()));
            return 0;
        }
        Optional<String> generated = NameForgingApi.generate(generatorId);
        if (generated.isEmpty()) {
            source.sendFailure(Component.translatable("name_forging.command.namegen.failed", generatorId.toString()));
            return 0;
        }

        String name = generated.get();
        // The name itself is the click payload, so the clipboard receives exactly the generated
        // text.
        Component clickableName = Component.literal(name)
                .withStyle(style -> style
                        .withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, name))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.translatable("name_forging.command.namegen.copy"))));

        // The supplier defers building the message, and false turns off broadcasting this feedback
        // to operators.
        source.sendSuccess(
                () -> Component.translatable("name_forging.command.namegen.result", clickableName),
                false);
        return 1;
    }

    /**
     * Unlike generate, the id here always comes from the parsed argument, so no null check is
     * needed; the base text is passed on unchanged.
     */
    private static int generateModifier(CommandSourceStack source, ResourceLocation generatorId, String base) {
        if (!NameForgingApi.hasGenerator(generatorId)) {
            source.sendFailure(Component.translatable("name_forging.command.namegen.unknown_generator",
                    generatorId.toString()));
            return 0;
        }
        Optional<String> generated = NameForgingApi.generateModifier(generatorId, base);
        if (generated.isEmpty()) {
            source.sendFailure(Component.translatable("name_forging.command.namegen.failed", generatorId.toString()));
            return 0;
        }
        String name = generated.get();
        Component clickableName = Component.literal(name)
                .withStyle(style -> style
                        .withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, name))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.translatable("name_forging.command.namegen.copy"))));
        source.sendSuccess(
                () -> Component.translatable("name_forging.command.namegen.result", clickableName),
                false);
        return 1;
    }

    @Nullable
    private static ResourceLocation defaultGeneratorId() {
        // This reads the current config field, so after a config reload the next run uses the new
        // default without registering again; tryParse returns null for a malformed id.
        return ResourceLocation.tryParse(Config.worldNameGenerator);
    }
}
