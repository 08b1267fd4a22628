/*
 * Runs the NewbieFactions plug-in end to end on the console Server: each test starts a server,
 * feeds it console lines and compares the lines written to one shared buffer. The plug-in's
 * countdown map, exempt_time_of_newbie_faction, is keyed by faction id and read directly for
 * countdown state. removeData runs before every test and deletes the plug-in folder, so each test
 * starts from default config and no saved countdowns. start must run before run or countdown,
 * since server and plugin stay null until then. The restart test calls start twice, so the second
 * plug-in reads what the first one saved on disable.
 */
package io.github.beltenix.newbiefactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.massivecraft.factions.entity.FactionColl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** Drives the plug-in as the stand-in server loads it, through its console lines. */
class NewbieFactionsPluginTest {

    /**
     * This is relative to the working directory and is the folder JavaPlugin.configFile builds
     * from the plug-in name, so every test shares it on disk.
     */
    private static final Path DATA = Path.of("plugins/NewbieFactions");
    /**
     * This is the exact refusal text the plug-in sends. Player.sendMessage prints it as "to
     * <name>: " followed by this text.
     */
    private static final String REFUSED = "[NewbieFaction] : You have to be in a non-newbie faction to place TNT block.";
    /**
     * The buffer outlives each server, so after a restart the second server writes to the same
     * buffer. The autoflush PrintStream made in start makes each line visible at once.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private NewbieFactionsPlugin plugin;

    @BeforeEach
    void removeData() throws IOException {
        if (Files.exists(DATA)) {
            try (Stream<Path> paths = Files.walk(DATA)) {
                // Reverse order puts a child path after its parent's name, so files and subfolders
                // are deleted before the folder that holds them.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    private void start() throws Exception {
        // The Server constructor calls FactionColl.setup, so every start begins with no factions.
        // Factions recreated by name get the same name-derived ids as before.
        server = new Server(new PrintStream(out, true));
        // The cast holds because enable instantiates the main class named in plugin.yml.
        plugin = (NewbieFactionsPlugin) server.enable();
    }

    /** Runs console lines and returns the lines that they printed. */
    private List<String> run(String... lines) throws Exception {
        // Clearing the buffer first means only the output of these lines is returned.
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString().lines().toList();
    }

    private KillingFactionObject countdown(String faction) {
        // An unknown faction name makes getByName return null and this line throw. A faction with
        // no countdown gives null.
        return plugin.exempt_time_of_newbie_faction.get(FactionColl.get().getByName(faction).getId());
    }

    @Test
    void enableWritesEveryDefaultAndLogs() throws Exception {
        // The logger is found by plug-in name, as JavaPlugin.getLogger does. Removing the handler
        // in finally keeps later tests from writing into this list.
        Logger logger = Logger.getLogger("NewbieFactions");
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        logger.addHandler(handler);
        try {
            start();
        } finally {
            logger.removeHandler(handler);
        }
        assertEquals(List.of("NewbieFactions version 1.0 is enabled!"), logged);
        assertTrue(Files.isDirectory(DATA.resolve("factions_data")));
        assertTrue(plugin.exempt_time_of_newbie_faction.isEmpty());
        Map<String, Object> config = new Yaml().load(Files.readString(DATA.resolve("config.yml")));
        // All 23 defaults reach config.yml because copyDefaults makes save write any default
        // missing from the loaded values.
        assertEquals(23, config.size());
        assertEquals("world,world_nether,world_the_end", config.get("COUNTING_WORLDS"));
    }

    @Test
    void restartKeepsCountdownAndConfigValue() throws Exception {
        start();
        run("faction Red alice", "faction Blue bob", "kill alice bob world");
        server.disable();
        Path config = DATA.resolve("config.yml");
        // The edited file is saved before the second start, so the expected 5 can only come from
        // reading the file back.
        Files.writeString(config, Files.readString(config).replace("LIMITS_PLAYER: 3", "LIMITS_PLAYER: 5"));

        start();
        // Red is normal here only because its countdown was saved on disable and reloaded under
        // the same id.
        assertEquals("[NewbieFaction] : Red is a normal faction.", run("faction Red alice", "fcheck Red").get(0));
        assertEquals("bob", countdown("Red").victim);
        assertEquals("1.maximum player : 5", run("fcheck").get(2));
    }

    @Test
    void fcheckWithoutArgumentShowsTheRules() throws Exception {
        start();
        List<String> rules = run("fcheck");
        assertEquals(11, rules.size());
        assertEquals("--- Newbie Faction Protection ---", rules.get(0));
        assertEquals("1.maximum player : 3", rules.get(2));
        // 86400 seconds is 24 hours, the default countdown length.
        assertTrue(rules.get(4).endsWith(": 86400 second(s)"));
        assertEquals("4.no explosion would happen in their land after all the players are offline. (Faction flag)",
                rules.get(10));
    }

    @Test
    void fcheckFactionTellsItsStatus() throws Exception {
        start();
        run("faction Red alice", "faction Blue bob");
        // Red is newbie only while it has no countdown. The kill on the next line gives it one.
        assertEquals(List.of("[NewbieFaction] : Red is a newbie faction."), run("fcheck Red"));
        run("kill alice bob world");
        List<String> normal = run("fcheck Red");
        assertEquals("[NewbieFaction] : Red is a normal faction.", normal.get(0));
        assertTrue(normal.get(1).endsWith("(seconds) : 86400 second(s)"));
        assertTrue(normal.get(2).endsWith("alice / bob"));
        String unknown = run("fcheck Nobody").get(0);
        assertTrue(unknown.startsWith("[NewbieFaction] : no faction found.") && unknown.endsWith(": Nobody"));
    }

    @Test
    void membersAlliesAndCountdownEachMakeAFactionNormal() throws Exception {
        start();
        // Small has 3 members, the default limit of 3, so it stays newbie. Big has 4 members and
        // is not newbie.
        run("faction Small a b c", "faction Big p1 p2 p3 p4", "faction Friend f", "faction Killer k");
        FactionColl factions = FactionColl.get();
        assertTrue(plugin.isNewbieFaction(factions.getByName("Small")));
        assertFalse(plugin.isNewbieFaction(factions.getByName("Big")));
        run("ally Small Friend");
        assertFalse(plugin.isNewbieFaction(factions.getByName("Small")));
        String killer = factions.getByName("Killer").getId();
        // Any time above 0 counts as a running countdown and makes the faction normal.
        plugin.exempt_time_of_newbie_faction.put(killer, new KillingFactionObject(1, "k", "v"));
        assertFalse(plugin.isNewbieFaction(factions.getByName("Killer")));
        // A time of 0 counts as no countdown, so Killer falls back to newbie.
        plugin.exempt_time_of_newbie_faction.put(killer, new KillingFactionObject(0, "k", "v"));
        assertTrue(plugin.isNewbieFaction(factions.getByName("Killer")));
    }

    @Test
    void killPutsTheKillersFactionOnACountdown() throws Exception {
        start();
        run("faction Red alice", "faction Blue bob");
        // The plug-in prints "killer / victim" to the console and starts Red's countdown at the
        // full 86400.
        assertEquals(List.of("[NewbieFaction] : alice / bob"), run("kill alice bob world"));
        assertEquals(86400, countdown("Red").time);
        assertEquals("alice", countdown("Red").killer);
    }

    @Test
    void killsOutsideCountingWorldsOrByExemptKillersCountNot_andANewKillRestarts() throws Exception {
        start();
        // carol holds fcheck.killtexempt, so her kill is ignored. "creative" is not in
        // COUNTING_WORLDS, so alice's first kill is ignored too.
        run("faction Red alice", "faction Blue bob", "faction Green carol", "perm carol fcheck.killtexempt");
        run("kill alice bob creative", "kill carol bob world");
        assertTrue(plugin.exempt_time_of_newbie_faction.isEmpty());
        run("kill alice bob world", "wait 1");
        // One second of ticks takes 35 off the countdown: 86400 - 35 = 86365.
        assertEquals(86365, countdown("Red").time);
        run("kill alice carol world_nether");
        // A new kill resets the countdown to the full 86400 and replaces the stored victim.
        assertEquals(86400, countdown("Red").time);
        assertEquals("carol", countdown("Red").victim);
    }

    @Test
    void tntIsPlacedOnlyInANormalFaction() throws Exception {
        start();
        run("faction Red alice", "faction Blue bob", "kill alice bob world");
        // Red is normal and Blue is newbie, so only bob's TNT is refused and cancelled. Blocks
        // other than TNT are never checked.
        assertEquals(List.of("alice's TNT placed", "to bob: " + REFUSED, "bob's TNT cancelled", "bob's DIRT placed"),
                run("place alice TNT", "place bob TNT", "place bob DIRT"));
    }

    @Test
    void tntIsRefusedWithoutAFactionAndPlacedWithTheExemptPermission() throws Exception {
        start();
        // dan joined no faction, so he is in the none faction and is refused. bob's
        // fcheck.tntexempt lets him place TNT although Blue is newbie.
        run("faction Blue bob", "perm bob fcheck.tntexempt");
        assertEquals(List.of("to dan: " + REFUSED, "dan's TNT cancelled", "bob's TNT placed"),
                run("place dan TNT", "place bob TNT"));
    }

    @Test
    void updateSetsFlagsFromNewbieStatus() throws Exception {
        start();
        // The flags appear only after a scheduler tick runs the update: all false for newbie Red,
        // all true for 4-member Big.
        assertEquals(List.of("Red flags {pvp=false, explosions=false, offlineexplosions=false}",
                "Big flags {pvp=true, explosions=true, offlineexplosions=true}"),
                run("faction Red alice", "faction Big p1 p2 p3 p4", "wait 1", "flags Red", "flags Big"));
    }

    @Test
    void updateCountsDownRemovesAtZeroAndLeavesTheSpecialFactions() throws Exception {
        start();
        run("faction Red alice");
        plugin.exempt_time_of_newbie_faction.put(FactionColl.get().getByName("Red").getId(),
                new KillingFactionObject(70, "alice", "bob"));
        // A running countdown makes one-member Red normal, so its flags are true. The first update
        // takes 70 down to 35.
        assertEquals(List.of("Red flags {pvp=true, explosions=true, offlineexplosions=true}"), run("wait 1", "flags Red"));
        assertEquals(35, countdown("Red").time);
        // After another 35 seconds the countdown reaches 0 and Red is newbie again. The none,
        // safezone and warzone factions are never given flags.
        assertEquals(List.of("Red flags {pvp=false, explosions=false, offlineexplosions=false}",
                "none flags {}", "safezone flags {}", "warzone flags {}"),
                run("wait 35", "flags Red", "flags none", "flags safezone", "flags warzone"));
        // Null shows the entry was removed from the map, not just left at 0.
        assertNull(countdown("Red"));
    }
}
