// The host's part, standing in for the game client and its mod loader: boots every mod file on the class path,
// then runs the lines read from standard input (see the README).
package host;

import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class Launcher {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private final Path gameDir;
    private final PrintStream out;
    private final IEventBus modBus = BusBuilder.builder().build();
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final List<Path> packs = new ArrayList<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack source;
    private CreateWorldScreen screen;

    private Launcher(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
        this.source = new CommandSourceStack(
                message -> out.println("chat: " + message.getString()),
                message -> out.println("error: " + message.getString()));
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length == 2 && args[0].equals("--gameDir") ? args[1] : "run");
        Launcher launcher = boot(gameDir, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            launcher.handle(line);
        }
    }

    /** Starts the game on the given game dir: mods, configs, resources, then client commands. */
    public static Launcher boot(Path gameDir, PrintStream out) throws Exception {
        Launcher launcher = new Launcher(gameDir, out);
        launcher.packs.add(root(Launcher.class.getResource("/assets/minecraft/lang/en_us.json"), 4));
        List<ModContainer> mods = new ArrayList<>();
        for (URL toml : Collections.list(Launcher.class.getClassLoader().getResources(MODS_TOML))) {
            Path modFile = root(toml, 2);
            launcher.packs.add(modFile);
            launcher.loadMod(modFile, mods);
        }
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                Path file = gameDir.resolve("config").resolve(config.getFileName());
                // A missing file is not created here and the spec keeps its defaults, whereas
                // NeoForge writes a file of defaults into the config folder.
                if (Files.exists(file)) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        config.getSpec().acceptConfig(new TomlParser().parse(reader));
                    }
                }
                launcher.modBus.post(new ModConfigEvent.Loading(config));
            }
        }
        launcher.modBus.post(new RegisterClientReloadListenersEvent(launcher.reloadListeners));
        launcher.reload();
        launcher.gameBus.post(new RegisterClientCommandsEvent(launcher.dispatcher));
        return launcher;
    }

    /** Constructs the file's @Mod class and registers its client-side @EventBusSubscriber classes. */
    private void loadMod(Path modFile, List<ModContainer> mods) throws Exception {
        try (Stream<Path> files = Files.walk(modFile)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = modFile.relativize(file).toString().replace('/', '.').replace(".class", "");
                if (name.endsWith("module-info")) {
                    continue;
                }
                Class<?> type = Class.forName(name, false, Launcher.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    ModContainer container = new ModContainer(mod.value());
                    // Only a constructor taking exactly a ModContainer is accepted; NeoForge also
                    // allows the mod's IEventBus and the Dist as constructor parameters.
                    type.getConstructor(ModContainer.class).newInstance(container);
                    mods.add(container);
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(type);
                }
            }
        }
    }

    /** The root of the jar or folder that holds the resource, {@code depth} levels above it. */
    private static Path root(URL resource, int depth) throws Exception {
        URI uri = resource.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // opened by an earlier boot
            }
        }
        Path path = Path.of(uri);
        for (int i = 0; i < depth; i++) {
            path = path.getParent();
        }
        return path;
    }

    /** Loads the languages (en_us, then the selected one on top) and runs every reload listener. */
    public void reload() throws IOException {
        List<Path> all = new ArrayList<>(packs);
        Path packDir = gameDir.resolve("resourcepacks");
        // Every folder here is applied in name order, even without pack.mcmeta. The game applies
        // only packs that have that metadata and are selected in its options, in the chosen order.
        if (Files.isDirectory(packDir)) {
            try (Stream<Path> folders = Files.list(packDir)) {
                folders.filter(Files::isDirectory).sorted().forEach(all::add);
            }
        }
        ResourceManager manager = new ResourceManager(all);
        Map<String, String> language = new HashMap<>();
        for (String code : Stream.of("en_us", Minecraft.getInstance().getLanguageManager().getSelected()).distinct().toList()) {
            for (List<Resource> stack : manager.listResourceStacks("lang", id -> id.getPath().equals("lang/" + code + ".json")).values()) {
                for (Resource resource : stack) {
                    try (Reader reader = resource.openAsReader()) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        }
        I18n.setLanguage(language);
        for (PreparableReloadListener listener : reloadListeners) {
            listener.reload(manager, ForkJoinPool.commonPool());
        }
    }

    /** Runs one input line (see the README). */
    public void handle(String line) throws IOException {
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                out.println("error: " + e.getMessage());
            }
        } else if (line.startsWith("complete /")) {
            dispatcher.getCompletionSuggestions(line.substring("complete /".length()), source).texts()
                    .forEach(text -> out.println("suggest: " + text));
        } else if (line.equals("create-world")) {
            screen = new CreateWorldScreen();
            initScreen();
            drawFrame();
            out.println("name: " + screen.getNameEdit().getValue());
            printDice();
        } else if (line.startsWith("language ")) {
            Minecraft.getInstance().getLanguageManager().setSelected(line.substring("language ".length()));
            reload();
        } else if (line.equals("reload")) {
            reload();
        } else if (screen == null && (line.equals("dice") || line.startsWith("tab "))) {
            out.println("error: no screen is open");
        } else if (line.equals("dice")) {
            Button dice = dice();
            if (dice != null && dice.visible) {
                dice.onPress();
            }
            drawFrame();
            out.println("name: " + screen.getNameEdit().getValue());
        } else if (line.equals("tab game") || line.equals("tab world")) {
            screen.showGameTab(line.equals("tab game"));
            drawFrame();
            printDice();
        } else if (!line.isBlank()) {
            out.println("error: unknown input: " + line);
        }
    }

    /** Builds the open screen's widgets again, as the game does when it opens or is resized. */
    public void initScreen() {
        screen.init();
        // Only the Post event is sent; NeoForge also posts ScreenEvent.Init.Pre before the screen
        // builds its widgets.
        gameBus.post(new ScreenEvent.Init.Post(screen));
    }

    private void drawFrame() {
        // Only the pre-render event is posted and nothing is drawn, unlike a game frame, which
        // also renders the screen and posts Render.Post.
        gameBus.post(new ScreenEvent.Render.Pre(screen));
    }

    private Button dice() {
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast).findFirst().orElse(null);
    }

    private void printDice() {
        Button dice = dice();
        EditBox field = screen.getNameEdit();
        if (dice == null) {
            out.println("dice: none");
        } else if (!dice.visible) {
            out.println("dice: hidden");
        } else {
            out.printf("dice: shown at %d,%d %dx%d, field at %d,%d %dx%d%n", dice.getX(), dice.getY(), dice.getWidth(),
                    dice.getHeight(), field.getX(), field.getY(), field.getWidth(), field.getHeight());
        }
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    public CreateWorldScreen screen() {
        return screen;
    }
}
