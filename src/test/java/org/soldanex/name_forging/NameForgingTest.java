/*
 * Runs the mod end to end through the launcher. Each boot writes the PACK files into a resource
 * pack under a temporary game dir and writes the client config. It then starts a Launcher that
 * prints into an in-memory stream. Tests check either the printed lines or the static state of
 * Config and NameForgingApi. boot has to come before run, because run sends lines to the launcher
 * that boot stores; a later boot in the same test replaces that launcher and rewrites the same
 * files.
 */
package org.soldanex.name_forging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.LongStream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.soldanex.name_forging.client.api.NameForgingApi;

/** The mod as the game runs it, booted through the launcher on a game dir with a pack of small generators. */
class NameForgingTest {

    /**
     * Not written by PACK: the tests expect this generator to come from the mod's own resources.
     */
    private static final ResourceLocation FANTASY = ResourceLocation.tryParse("name_forging:fantasy");
    private static final ResourceLocation NAMES = ResourceLocation.tryParse("t:names");
    private static final ResourceLocation PLAIN = ResourceLocation.tryParse("t:plain");
    /**
     * Worked from GenerateNameButton.syncPosition: field x 110 plus width 208 plus the gap of 4
     * gives 322, the same y of 40, and a 20x20 square because the button's side is the field's
     * height of 20.
     */
    private static final String DICE_SHOWN = "dice: shown at 322,40 20x20, field at 110,40 208x20";

    /**
     * Paths are relative to the pack's name_generators folder under namespace t, so names.json
     * becomes t:names. In en_us, ann has gender f and chief has m and f forms, so "{rank} {who}"
     * renders "Chiefess Ann". de_de gives plain strings and renders "Anna Chefin". plain has no
     * modifier_patterns. broken.json is cut-off JSON that the loader is expected to skip.
     */
    private static final Map<String, String> PACK = Map.of(
            "names.json", """
                    {"fallback_language": "en_us", "categories": {"who": ["ann"], "rank": ["chief"]}}""",
            "names/en_us.json", """
                    {"patterns": ["{rank} {who}"], "modifier_patterns": ["{seed} the {rank}"],
                     "words": {"ann": {"value": "Ann", "gender": "f"}, "chief": {"m": "Chief", "f": "Chiefess"}}}""",
            "names/de_de.json", """
                    {"patterns": ["{who} {rank}"], "words": {"ann": "Anna", "chief": "Chefin"}}""",
            "plain.json", """
                    {"categories": {"w": ["x"]}}""",
            "plain/en_us.json", """
                    {"patterns": ["{w}"], "words": {"x": "Ex"}}""",
            "broken.json", "{\"categories\": ");

    /**
     * JUnit gives each test a fresh directory, so config and pack files never carry over between
     * tests.
     */
    @TempDir
    Path gameDir;
    /**
     * Collects everything the launcher prints; run clears it, so each result holds only the output
     * of its own lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Launcher launcher;

    /** Boots on the game dir with this config file, then runs the lines and returns what they print. */
    private List<String> boot(String config, String... lines) throws Exception {
        // Launcher.reload adds every folder in resourcepacks as a pack, so this folder is picked
        // up on boot and on each reload.
        Path generators = gameDir.resolve("resourcepacks/test/assets/t/name_generators");
        for (Map.Entry<String, String> file : PACK.entrySet()) {
            Files.createDirectories(generators.resolve(file.getKey()).getParent());
            Files.writeString(generators.resolve(file.getKey()), file.getValue());
        }
        Files.createDirectories(gameDir.resolve("config"));
        // The launcher reads each mod config from config/ under its own file name; an empty string
        // leaves every key at its default.
        Files.writeString(gameDir.resolve("config/name_forging-client.toml"), config);
        // Autoflush is on, so every println reaches the buffer before run reads it back.
        launcher = Launcher.boot(gameDir, new PrintStream(output, true, StandardCharsets.UTF_8));
        return run(lines);
    }

    private List<String> run(String... lines) throws IOException {
        // Drops whatever boot printed, so boot's result is only the output of the given lines.
        output.reset();
        for (String line : lines) {
            launcher.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @AfterEach
    void selectEnglishAgain() {
        // The selected language lives on the shared Minecraft instance and outlives a test. The
        // API test switches it to de_de, which would change every later name.
        Minecraft.getInstance().getLanguageManager().setSelected("en_us");
    }

    @Test
    void configFileReachesTheMirrorsAndAMissingKeyGivesTheDefault() throws Exception {
        boot("worldNameMode = \"OFF\"\nworldNameGenerator = \"t:names\"\n");
        assertEquals(Config.WorldNameMode.OFF, Config.worldNameMode);
        assertEquals("t:names", Config.worldNameGenerator);
        // SOMETIMES is not a mode and is expected to read as BUTTON_ONLY. The missing
        // worldNameGenerator key is expected to give name_forging:fantasy.
        boot("worldNameMode = \"SOMETIMES\"\n");
        assertEquals(Config.WorldNameMode.BUTTON_ONLY, Config.worldNameMode);
        assertEquals("name_forging:fantasy", Config.worldNameGenerator);
    }

    @Test
    void anotherConfigsEventLeavesTheMirrorsAlone() {
        // Sentinel value; no boot is needed because onLoad is called directly with a config of the
        // mod "other".
        Config.worldNameGenerator = "t:untouched";
        ModConfig other = new ModConfig(ModConfig.Type.CLIENT, new ModConfigSpec.Builder().build(), new ModContainer("other"));
        Config.onLoad(new ModConfigEvent.Loading(other));
        assertEquals("t:untouched", Config.worldNameGenerator);
    }

    @Test
    void generatorsLoadFromTheModAndThePacksWithEveryReloadSkippingABrokenFile() throws Exception {
        boot("");
        assertEquals(Set.of(FANTASY, NAMES, PLAIN), NameForgingApi.availableGenerators());
        // Removing the file and then reloading shows that reload reads the packs afresh instead of
        // keeping the earlier set.
        Files.delete(gameDir.resolve("resourcepacks/test/assets/t/name_generators/plain.json"));
        run("reload");
        assertFalse(NameForgingApi.hasGenerator(PLAIN));
    }

    @Test
    void namegenPrintsTheConfiguredGeneratorsNameClickableToCopy() throws Exception {
        boot("worldNameGenerator = \"t:names\"");
        List<Component> sent = new ArrayList<>();
        // Executes directly with a source that collects both chat and error components, so the
        // component itself can be inspected instead of its printed text.
        launcher.dispatcher().execute("namegen", new CommandSourceStack(sent::add, sent::add));
        assertEquals("Generated name: Chiefess Ann", sent.get(0).getString());
        // The name is the first argument of the translatable message; its click event carries the
        // bare name for copying.
        Component name = (Component) ((TranslatableContents) sent.get(0).getContents()).args()[0];
        assertEquals("Chiefess Ann", name.getStyle().getClickEvent().getValue());

        // "Not An Id" does not parse as a resource location, which gives a different error than an
        // id that parses but is not loaded.
        assertEquals(List.of("error: The configured name generator id is not valid"),
                boot("worldNameGenerator = \"Not An Id\"", "/namegen"));
        assertEquals(List.of("error: Unknown name generator: t:none"), boot("worldNameGenerator = \"t:none\"", "/namegen"));
    }

    @Test
    void namegenWithAGeneratorAndItsCompletion() throws Exception {
        // Completing "t:" offers only the t namespace: fantasy does not match the prefix, and
        // broken was never loaded. The dispatcher sorts the texts, so names comes before plain.
        assertEquals(List.of("chat: Generated name: Ex", "error: Unknown name generator: t:none",
                        "suggest: t:names", "suggest: t:plain"),
                boot("", "/namegen t:plain", "/namegen t:none", "complete /namegen t:"));
    }

    @Test
    void modifierSetsTheBaseIntoTheSeedSlot() throws Exception {
        // The greedy argument keeps "Storm Bringer" whole and fills {seed}. chief has no value
        // field, so its m form "Chief" is used. t:plain has no modifier patterns, so it fails.
        assertEquals(List.of("chat: Generated name: Storm Bringer the Chief",
                        "error: Name generator t:plain could not produce a name"),
                boot("", "/namegen modifier t:names Storm Bringer", "/namegen modifier t:plain Storm"));
    }

    @Test
    void diceButtonFillsTheFieldAndIsShownOnlyWithIt() throws Exception {
        // The name field sits on the game tab: tab world hides the button, and tab game shows it
        // again at the same place.
        assertEquals(List.of("name: New World", DICE_SHOWN, "name: Chiefess Ann", "dice: hidden", DICE_SHOWN),
                boot("worldNameGenerator = \"t:names\"", "create-world", "dice", "tab world", "tab game"));
    }

    @Test
    void generateOnOpenReplacesOnlyTheUntouchedDefaultName() throws Exception {
        List<String> opened = boot("worldNameMode = \"GENERATE_ON_OPEN\"\nworldNameGenerator = \"t:names\"", "create-world");
        // Entry 0 is the name line; GENERATE_ON_OPEN has replaced the default "New World".
        assertEquals("name: Chiefess Ann", opened.get(0));
        launcher.screen().getNameEdit().setValue("My World");
        // Building the widgets again, as a resize would, must keep a name the user typed.
        launcher.initScreen();
        assertEquals("My World", launcher.screen().getNameEdit().getValue());
    }

    @Test
    void offOrAGeneratorThatIsNotLoadedAddsNoButton() throws Exception {
        // Entry 1 is the dice line, after the name line. OFF gives no button, and neither does a
        // configured generator that did not load, even in the default mode.
        assertEquals("dice: none", boot("worldNameMode = \"OFF\"", "create-world").get(1));
        assertEquals("dice: none", boot("worldNameGenerator = \"t:none\"", "create-world").get(1));
    }

    @Test
    void apiUsesTheSelectedOrGivenLanguageFallsBackAndRepeatsSeededCalls() throws Exception {
        // The language line reloads, so NAMES now renders with the de_de pattern "{who} {rank}"
        // and the plain German words.
        boot("", "language de_de");
        assertEquals(Optional.of("Anna Chefin"), NameForgingApi.generate(NAMES));
        // fr_fr is not defined for t:names, so its fallback_language en_us is used.
        assertEquals(Optional.of("Chiefess Ann"), NameForgingApi.generate(NAMES, "fr_fr"));
        assertEquals(Optional.of("Storm the Chief"), NameForgingApi.generateModifier(NAMES, "en_us", "Storm"));
        // The same seed has to give the same name on a second pass over seeds 0 to 19, and
        // likewise for the seeded modifier call.
        List<Optional<String>> seeded = LongStream.range(0, 20)
                .mapToObj(seed -> NameForgingApi.generate(FANTASY, "en_us", seed)).toList();
        assertEquals(seeded, LongStream.range(0, 20).mapToObj(seed -> NameForgingApi.generate(FANTASY, "en_us", seed)).toList());
        assertEquals(NameForgingApi.generateModifier(FANTASY, "en_us", 7L, "Storm"),
                NameForgingApi.generateModifier(FANTASY, "en_us", 7L, "Storm"));
    }
}
