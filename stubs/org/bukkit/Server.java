// Stand-in for the Bukkit server, a host program that is not rebuilt: it loads the plug-in named by
// plugin.yml, enables it, runs console lines from standard input until `stop`, then disables it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.FactionColl;
import com.massivecraft.factions.entity.MPlayer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit declares Server as an interface implemented by the host. This stub is a concrete class
 * that also owns the plug-in, its players and a small set of console lines.
 */
public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console;
    private final Map<String, Player> players = new HashMap<>();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        console = out::println;
        FactionColl.setup();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    /**
     * Messages to this sender print as bare lines. Bukkit's getConsoleSender returns a
     * ConsoleCommandSender that writes to the server console.
     */
    public CommandSender getConsoleSender() { return console; }

    public JavaPlugin enable() throws ReflectiveOperationException {
        description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        plugin.onEnable();
        return plugin;
    }

    public void disable() { plugin.onDisable(); }

    /**
     * Players exist here as soon as a line names them, unlike Bukkit, which hands out Player
     * objects only for players who are online.
     */
    private Player player(String name) { return players.computeIfAbsent(name, n -> new Player(n, out)); }

    /** Runs one console line. */
    public void run(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        FactionColl factions = FactionColl.get();
        switch (words[0]) {
            case "faction" -> {
                Faction faction = factions.create(args[0]);
                for (int i = 1; i < args.length; i++) MPlayer.get(player(args[i])).setFaction(faction);
            }
            case "ally" -> factions.getByName(args[0]).setRelation(factions.getByName(args[1]), Rel.ALLY);
            case "perm" -> player(args[0]).permissions.add(args[1]);
            case "kill" -> {
                Player victim = player(args[1]);
                victim.killer = player(args[0]);
                victim.world = () -> args[2];
                pluginManager.callEvent(new PlayerDeathEvent(victim));
            }
            case "place" -> {
                Material material = Material.valueOf(args[1]);
                BlockPlaceEvent event = new BlockPlaceEvent(() -> material, player(args[0]));
                pluginManager.callEvent(event);
                out.println(args[0] + "'s " + material + (event.isCancelled() ? " cancelled" : " placed"));
            }
            case "wait" -> scheduler.passTicks(20 * Long.parseLong(args[0]));
            case "flags" -> out.println(args[0] + " flags " + factions.getByName(args[0]).getFlags());
            default -> {
                if (description.getCommands().containsKey(words[0])) {
                    // As on a server, a command that returns false gets its usage line from plugin.yml.
                    if (!plugin.onCommand(console, new Command(words[0]), words[0], args))
                        out.println(((Map<?, ?>) description.getCommands().get(words[0])).get("usage"));
                } else {
                    out.println("Unknown command: " + words[0]);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) server.run(line);
        }
        server.disable();
    }
}
