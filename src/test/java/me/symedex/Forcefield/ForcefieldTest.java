/*
 * Runs the Forcefield plug-in end to end. Each test writes or omits ForceFields.yml, starts a
 * server on a fresh folder and sends /forcefield lines as Alice, who is op, or as Bob, who is not.
 * It then compares what players were told, or which console commands ran, with fixed lists. told
 * and ran both empty the lists they read, so each assertion sees only output since the previous
 * call, and some tests call told(alice) just to discard earlier confirmations. Crossings are
 * asserted only after server.tick, and a test that calls start twice reads back files left by its
 * first run.
 */
package me.symedex.Forcefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinServer;
import standin.StandinPlayer;

/**
 * Starts the plug-in on the stand-in server as a server does, then acts as players and reads what
 * they were sent and which console commands ran.
 */
class ForcefieldTest {
    // "zone" is filed by its name Zone; Broken lacks ExitCommands.
    private static final String TYPES = "zone: {name: Zone, radius: 5, type: both, repeat: false, EnterCommands: ['Zone in %player% %target%'], ExitCommands: ['Zone out %player% %target%']}\n"
            + "Gate: {name: Gate, radius: 5, type: exit, repeat: true, EnterCommands: ['Gate in'], ExitCommands: ['Gate out %target%', none]}\n"
            + "Door: {name: Door, radius: 5, type: enter, repeat: true, EnterCommands: ['Door in %target%'], ExitCommands: ['Door out']}\n"
            + "Broken: {name: Broken, radius: 5, type: both, repeat: false, EnterCommands: [x]}\n";

    /**
     * Expected word for word whenever a line is refused or malformed, once per refused line.
     */
    private static final String USAGE = "/forcefield help|add|remove|removetarget|list|inspect|save";

    /**
     * JUnit gives each test a new empty folder, which serves as the server's plugins folder; the
     * plug-in's own files sit under Forcefield inside it.
     */
    @TempDir
    File plugins;
    /**
     * Replaced on every start call, so after a second start the helpers only use the newest
     * server.
     */
    private StandinServer server;
    private StandinPlayer alice, bob;

    /** Starts the plug-in, first writing forceFields as its ForceFields.yml unless null; op Alice at the origin, Bob 20 away. */
    private void start(String forceFields) throws Exception {
        // With null, no ForceFields.yml is written and the plug-in copies its defaults, which list
        // Alarm and Poison; a file left by an earlier start in the same test is kept as it is.
        if (forceFields != null) {
            // Files.write does not create parent folders, so Forcefield must exist first.
            new File(plugins, "Forcefield").mkdirs();
            Files.write(new File(plugins, "Forcefield/ForceFields.yml").toPath(), forceFields.getBytes(StandardCharsets.UTF_8));
        }
        server = new StandinServer(plugins);
        server.load();
        // Bob joins 20 along z, far beyond the radius 5 of every type in TYPES, so nothing counts
        // as entered until a test moves him.
        alice = server.join("Alice", "world", 0, 0, 0);
        // Only Alice is op; StandinPlayer answers hasPermission with op status alone, which is why
        // Bob gets the usage text.
        server.op("Alice");
        bob = server.join("Bob", "world", 0, 0, 20);
    }

    /** What the player was sent since last asked, without colour codes. */
    private List<String> told(StandinPlayer player) {
        List<String> messages = new ArrayList<>();
        for (String message : player.getMessages()) {
            // The section sign followed by any one character is a colour code, the form
            // ChatColor.translateAlternateColorCodes writes; dropping each pair leaves the plain
            // text that the assertions use.
            messages.add(message.replaceAll("\u00A7.", ""));
        }
        // Clearing the player's live list makes the next call see only newer messages.
        player.getMessages().clear();
        return messages;
    }

    /** The console commands run since last asked. */
    private List<String> ran() {
        // The copy is taken before the server's list is cleared in place, otherwise the returned
        // list would be empty too.
        List<String> lines = new ArrayList<>(server.getConsoleLines());
        server.getConsoleLines().clear();
        return lines;
    }

    private void command(StandinPlayer player, String line) {
        // The line carries no leading slash, as Console also passes it after stripping one.
        server.command(player.getName(), line);
    }

    @Test
    void startCopiesTheDefaultsAndSkipsAnIncompleteType() throws Exception {
        // With no ForceFields.yml, lang.yml and PlayerData.yml are expected to appear alongside
        // the copied defaults.
        start(null);
        assertTrue(new File(plugins, "Forcefield/lang.yml").exists() && new File(plugins, "Forcefield/PlayerData.yml").exists());
        command(alice, "forcefield list");
        assertEquals(Arrays.asList("[Forcefield] - Alarm", "[Forcefield] - Poison"), told(alice));

        // Overwrites ForceFields.yml in the same folder; Broken is missing from the expected list,
        // and the remaining names come in file order.
        start(TYPES);
        command(alice, "forcefield list");
        assertEquals(Arrays.asList("[Forcefield] - Zone", "[Forcefield] - Gate", "[Forcefield] - Door"), told(alice));
    }

    @Test
    void listWithNoneLoaded() throws Exception {
        // An empty YAML map loads without error but holds no types.
        start("{}");
        command(alice, "forcefield list");
        assertEquals(Arrays.asList("[Forcefield] No forcefields are loaded."), told(alice));
    }

    @Test
    void helpShowsEverySubcommand() throws Exception {
        start(TYPES);
        command(alice, "forcefield help");
        List<String> help = told(alice);
        // Seven lines of help; the fifth, at index 4, covers removetarget with its three
        // arguments.
        assertEquals(7, help.size());
        assertTrue(help.get(4).startsWith("/forcefield removetarget <player> <forcefield> <target>"));
    }

    @Test
    void addToOneselfAndAnotherPlayer() throws Exception {
        start(TYPES);
        // Two arguments add to the sender; three name the owner first, then the type and the
        // target.
        command(alice, "forcefield add Zone Bob");
        command(alice, "forcefield add Bob Gate Alice");
        // Carol has never joined, and the expected list has no line for this command, so Alice is
        // told nothing.
        command(alice, "forcefield add Carol Gate Alice");
        command(alice, "forcefield add Zone Bob");
        // The type is found by its name Zone and not by its file key zone.
        command(alice, "forcefield add zone Bob");
        assertEquals(Arrays.asList("[Forcefield] Added Zone on Bob to Alice.", "[Forcefield] Added Gate on Alice to Bob.",
                "[Forcefield] Alice already has Zone on Bob.", "[Forcefield] There is no forcefield named zone."), told(alice));
    }

    @Test
    void removeForOneselfAndAnotherPlayer() throws Exception {
        start(TYPES);
        command(alice, "forcefield add Zone Bob");
        command(alice, "forcefield add Bob Gate Alice");
        told(alice);
        // One argument removes from the sender; two name the owner first. The third call fails
        // because Zone is already gone.
        command(alice, "forcefield remove Zone");
        command(alice, "forcefield remove Bob Gate");
        command(alice, "forcefield remove Zone");
        assertEquals(Arrays.asList("[Forcefield] Removed Zone from Alice.", "[Forcefield] Removed Gate from Bob.",
                "[Forcefield] Alice has no forcefield Zone."), told(alice));
    }

    @Test
    void removeTarget() throws Exception {
        start(TYPES);
        command(alice, "forcefield add Zone Bob");
        told(alice);
        // Two arguments mean the sender's own type and target; the second call names Alice and
        // fails because Bob was just removed.
        command(alice, "forcefield removetarget Zone Bob");
        command(alice, "forcefield removetarget Alice Zone Bob");
        assertEquals(Arrays.asList("[Forcefield] Removed Bob from the Zone of Alice.", "[Forcefield] Alice has no Zone on Bob."), told(alice));
    }

    @Test
    void inspectOnlineOfflineAndWithNone() throws Exception {
        start(TYPES);
        command(alice, "forcefield add Zone Bob");
        told(alice);
        // Without a name it inspects the sender, one line per type with its targets in list form.
        command(alice, "forcefield inspect");
        assertEquals(Arrays.asList("[Forcefield] Forcefields of Alice:", " - Zone, [Bob]"), told(alice));
        // With Alice offline, her forcefields are still expected to be found by name; Bob has
        // never been given any.
        server.quit("Alice");
        StandinPlayer carol = server.join("Carol", "world", 0, 0, 0);
        server.op("Carol");
        command(carol, "forcefield inspect Alice");
        command(carol, "forcefield inspect Bob");
        assertEquals(Arrays.asList("[Forcefield] Forcefields of Alice:", " - Zone, [Bob]", "[Forcefield] That player has no forcefields."), told(carol));
    }

    @Test
    void targetsOutliveAStopAndARemovedTypeGoesWithTheNextSave() throws Exception {
        start(TYPES);
        command(alice, "forcefield add Zone Bob");
        command(alice, "forcefield add Gate Bob");
        // The second start reads back what this run left, and because it passes null it keeps
        // TYPES on disk.
        server.stop();

        start(null);
        command(alice, "forcefield remove Gate");
        // Saved from the console, then the file is read raw: Zone must still list Bob and no Gate
        // may remain.
        server.command("console", "forcefield save");
        String saved = new String(Files.readAllBytes(new File(plugins, "Forcefield/PlayerData.yml").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("Zone:\n    - Bob") && !saved.contains("Gate"), saved);
        told(alice);
        command(alice, "forcefield inspect");
        assertEquals(Arrays.asList("[Forcefield] Forcefields of Alice:", " - Zone, [Bob]"), told(alice));
    }

    @Test
    void crossingTheRadiusRunsTheCommandsOfEachType() throws Exception {
        start(TYPES);
        command(alice, "forcefield add Zone Bob");
        command(alice, "forcefield add Gate Bob");
        command(alice, "forcefield add Door Bob");
        // Bob is 20 away, outside radius 5, so two ticks run nothing.
        server.tick(2);
        assertEquals(0, ran().size());
        // At z 5 the distance is exactly 5, and the expected commands show that this counts as
        // inside.
        server.move("Bob", "world", 0, 0, 5);
        server.tick(2);
        List<String> entered = ran();
        entered.sort(null);
        // Sorted because the order across types is not asserted. Door, an enter type that repeats,
        // appears twice; Zone, which does not repeat, appears once; Gate is exit only, so it runs
        // nothing on entry. %player% becomes the owner Alice and %target% becomes Bob.
        assertEquals(Arrays.asList("Door in Bob", "Door in Bob", "Zone in Alice Bob"), entered);
        server.tick(2);
        // While Bob stays inside, only the repeating Door runs again.
        assertEquals(Arrays.asList("Door in Bob"), ran());
        // At z 6 the distance is 6, past 5: Gate and Zone run their exit commands, while Door, an
        // enter type, does not. Gate's second exit entry, none, adds no line to the expected list.
        server.move("Bob", "world", 0, 0, 6);
        server.tick(2);
        List<String> left = ran();
        left.sort(null);
        assertEquals(Arrays.asList("Gate out Bob", "Zone out Alice Bob"), left);
    }

    @Test
    void allSparesTheListedAndAnotherWorldCountsAsLeaving() throws Exception {
        start(TYPES);
        // Carol stands 1 away, inside the radius, yet once she is named after all she produces no
        // command.
        server.join("Carol", "world", 0, 0, 1);
        command(alice, "forcefield add Zone all");
        command(alice, "forcefield add Zone Carol");
        // Bob is 1 away and is caught by all.
        server.move("Bob", "world", 1, 0, 0);
        server.tick(2);
        assertEquals(Arrays.asList("Zone in Alice Bob"), ran());
        // Same coordinates, distance 0, but another world, and this is expected to count as
        // leaving.
        server.move("Bob", "world_nether", 0, 0, 0);
        server.tick(2);
        assertEquals(Arrays.asList("Zone out Alice Bob"), ran());
    }

    @Test
    void aQuittingTargetLeavesWhetherTheOwnerIsOnlineOrNot() throws Exception {
        start(TYPES);
        // Commands must use the name Bob, not the list name Bobby.
        bob.setPlayerListName("Bobby");
        command(alice, "forcefield add Zone Bob");
        server.move("Bob", "world", 0, 0, 1);
        server.tick(2);
        // Drains the entry command so the quit's exit line is checked on its own.
        ran();
        // Bob leaves by quitting rather than by moving, yet the exit command still runs.
        server.quit("Bob");
        server.tick(4);
        assertEquals(Arrays.asList("Zone out Alice Bob"), ran());

        server.join("Bob", "world", 0, 0, 1);
        server.tick(2);
        assertEquals(Arrays.asList("Zone in Alice Bob"), ran());
        // No tick runs between the quits and the assertion, so the single exit line comes from the
        // quits themselves.
        server.quit("Alice");
        server.quit("Bob");
        assertEquals(Arrays.asList("Zone out Alice Bob"), ran());
    }

    @Test
    void usageWithoutPermissionOrWithWrongArguments() throws Exception {
        start(TYPES);
        // Bob is not op, so even list gives him the usage.
        command(bob, "forcefield list");
        // Each line has no subcommand, too few arguments or an unknown subcommand, and each yields
        // the usage once.
        for (String line : new String[] {"forcefield", "forcefield add Zone", "forcefield remove", "forcefield removetarget Zone", "forcefield what"}) {
            command(alice, line);
        }
        assertEquals(Collections.nCopies(5, USAGE), told(alice));
        assertEquals(Arrays.asList(USAGE), told(bob));
    }
}
