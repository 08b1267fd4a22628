/*
 * Loads messages, limits and the world list from config, restores the exemption map from a
 * serialized file, registers the listener, starts a repeating task and answers the fcheck command.
 * The exemption map, keyed by faction id, is the shared state. The listener writes entries on
 * kills, the repeating task counts them down and removes them, and isNewbieFaction reads them.
 * onDisable serializes the map back to the same file that onEnable read. The call order in
 * onEnable matters because the listener and the task read fields that readingConfig fills.
 */
package io.github.beltenix.newbiefactions;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.FactionColl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class NewbieFactionsPlugin extends JavaPlugin {

	private static final Logger log = Logger.getLogger("Minecraft");
	private FileConfiguration config;

	public Faction faction = null;
	public NewbieFactionsBlockListener blockListener;
	public NewbieFactionsRegularUpdate checkingFactionsStatus;
	public String YOU_HAVE_TO_BE_IN_A_NORMAL_FACTIONS_TO_PLACE_TNT;
	public String NO_FACTION_FOUND;
	public String IS_A_NORMAL_FACTION;
	public String IS_A_NEWBIE_FACTION;
	public String PREFIX;
	public String TITLE;
	public String TEXT_HELP_MESSAGE;
	public String TEXT_LIMITS_NO_ALLY;
	public String TEXT_LIMITS_PLAYER;
	public int LIMITS_PLAYER;
	public String TEXT_LIMITS_PVP;
	public String TEXT_PVP_KILLER_VICTIM;
	/**
	 * Length of an exemption in seconds; a kill stores this value, and each run of the repeating
	 * task subtracts SECONDS_OF_UPDATING from it.
	 */
	public int SECOND_OF_NON_NEWBIE;
	public String SECOND;
	public String TEXT_PROTECTION;
	public String TEXT_NO_TNT_PLACING;
	public String TEXT_NO_PVP_IN_LAND;
	public String TEXT_NO_EXPLOSION;
	public String TEXT_NO_OFFLINE_EXPLOSION;
	public String TEXT_PVP_EXEMPT_SECONDS_LEFT;
	public String TEXT_SPACER;
	public ArrayList<String> COUNTING_WORLDS;
	/**
	 * Number of allies a faction may have and still count as newbie; with 0, any ally at all makes
	 * a faction normal.
	 */
	public int numberOfDefaultAllyFactions = 0;
	/**
	 * Seconds between runs of the update task; it sets both the schedule period and the amount
	 * taken off each exemption per run, so the countdown stays in real seconds.
	 */
	public int SECONDS_OF_UPDATING = 35;
	
	/**
	 * Maps faction id to exemption record; readingConfig replaces this whole map with the
	 * deserialized one on enable.
	 */
	public HashMap<String, KillingFactionObject> exempt_time_of_newbie_faction = new HashMap<String, KillingFactionObject>();


	public static HashMap<String, String> messageData = new HashMap<String, String>();


	@Override
	public void onDisable() {
		// When plugin is disabled
        try {
            //write hashmap data to file
            FileOutputStream fos =
               new FileOutputStream("./plugins/NewbieFactions/factions_data/exempt.info");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The whole HashMap goes through Java serialization, which needs KillingFactionObject
            // to be Serializable; readingConfig casts it back on the next enable.
            oos.writeObject(exempt_time_of_newbie_faction);
            oos.close();
         } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.getLogger().info(
				String.format("[%s] Disabled Version %s", getDescription()
						.getName(), getDescription().getVersion()));
	}

	@Override
	public void onEnable() {

		// readingConfig must run first, because the listener copies COUNTING_WORLDS in its
		// constructor and the task uses SECONDS_OF_UPDATING and the limits.
		readingConfig();
		registering();
		startingRestoreRoutines();

		PluginDescriptionFile pdfFile = this.getDescription();
		getLogger().info(pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled!");
	}

	private void registering() {
		blockListener = new NewbieFactionsBlockListener(this);
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(blockListener, this);
	}

	private void startingRestoreRoutines() {
		// Periodically count down exemptions and update faction flags
		checkingFactionsStatus = new NewbieFactionsRegularUpdate(this);
        // Bukkit counts in ticks, 20 per second, so the default 35 seconds gives a period of 700
        // ticks, and the 0 delay runs the first update at once. With the default 86400-second
        // exemption, it takes 2469 runs to bring the time to zero or below.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, checkingFactionsStatus, 0L, 20*SECONDS_OF_UPDATING);
		
	}

	@SuppressWarnings("unchecked")
	private void readingConfig() {
		// Both directories must exist before the exemption file is opened here and before
		// onDisable writes into factions_data.
		new File("./plugins/NewbieFactions").mkdirs();
		new File("./plugins/NewbieFactions/factions_data").mkdirs();

        //Read hashmap data from file
		// When the file does not exist yet, a stack trace is printed and the empty map is
		// kept.
        try (FileInputStream fis = new FileInputStream("./plugins/NewbieFactions/factions_data/exempt.info");
	         ObjectInputStream ois = new ObjectInputStream(fis)) {
	         // This replaces the empty map from the field initializer; on an IOException or
	         // ClassNotFoundException the catch blocks only print, and the empty map stays.
	         exempt_time_of_newbie_faction = (HashMap) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	         

		config = getConfig();

		config.addDefault("LEAST_PLAYER_TO_JOIN_PVP", 3);

		config.addDefault("YOU_HAVE_TO_BE_IN_A_NORMAL_FACTIONS_TO_PLACE_TNT",
				"You have to be in a non-newbie faction to place TNT block.");
		config.addDefault("NO_FACTION_FOUND", "no faction found.");
		config.addDefault("IS_A_NORMAL_FACTION", " is a normal faction.");
		
		config.addDefault("TEXT_PVP_EXEMPT_SECONDS_LEFT", "This faction killed a player so it couldn't be tagged as newbie faction for (seconds) : ");
		config.addDefault("TEXT_PVP_KILLER_VICTIM", "KillerID / VictimID");
		config.addDefault("IS_A_NEWBIE_FACTION", " is a newbie faction.");
		config.addDefault("PREFIX", "[NewbieFaction] : ");
		config.addDefault("TITLE", "--- Newbie Faction Protection ---");
		config.addDefault("TEXT_HELP_MESSAGE",
				"Faction meets the following conditions would be tagged as Newbie-Faction : ");
		config.addDefault("TEXT_PROTECTION", "with the following protection : ");
		config.addDefault("TEXT_LIMITS_NO_ALLY",
				"should not have ally.");
		config.addDefault("TEXT_LIMITS_PVP",
				"should not kill other players. If they do, their faction could not be tagged as Newbie-Faction for (seconds) : ");
		config.addDefault("SECOND_OF_NON_NEWBIE", 86400);
		config.addDefault("COUNTING_WORLDS", "world,world_nether,world_the_end");
		config.addDefault("TEXT_LIMITS_PLAYER", "maximum player : ");
		config.addDefault("LIMITS_PLAYER", 3);
		config.addDefault("TEXT_NO_TNT_PLACING", "could not place TNT block.");
		config.addDefault("TEXT_NO_PVP_IN_LAND",
				"could not PVP in their claim.  (Faction flag)");
		config.addDefault("TEXT_NO_EXPLOSION",
				"no explosion would happen in their land.  (Faction flag)");
		config.addDefault("TEXT_NO_OFFLINE_EXPLOSION",
				"no explosion would happen in their land after all the players are offline. (Faction flag)");
		config.addDefault("TEXT_SPACER",
				"------------------------");
		config.addDefault("SECOND", " second(s)");
		// copyDefaults(true) followed by saveConfig writes every default key missing from
		// config.yml to disk, so getString and getInt below return either the file's value or the
		// default.
		config.options().copyDefaults(true);
		saveConfig();

		// Load values
		YOU_HAVE_TO_BE_IN_A_NORMAL_FACTIONS_TO_PLACE_TNT = config
				.getString("YOU_HAVE_TO_BE_IN_A_NORMAL_FACTIONS_TO_PLACE_TNT");
		NO_FACTION_FOUND = config.getString("NO_FACTION_FOUND");
		IS_A_NORMAL_FACTION = config.getString("IS_A_NORMAL_FACTION");
		IS_A_NEWBIE_FACTION = config.getString("IS_A_NEWBIE_FACTION");
		PREFIX = config.getString("PREFIX");
		TITLE = config.getString("TITLE");
		TEXT_HELP_MESSAGE = config.getString("TEXT_HELP_MESSAGE");
		TEXT_PROTECTION = config.getString("TEXT_PROTECTION");
		TEXT_LIMITS_NO_ALLY = config.getString("TEXT_LIMITS_NO_ALLY");
		TEXT_LIMITS_PVP = config.getString("TEXT_LIMITS_PVP");
		SECOND_OF_NON_NEWBIE = config.getInt("SECOND_OF_NON_NEWBIE");
		TEXT_LIMITS_PLAYER = config.getString("TEXT_LIMITS_PLAYER");
		LIMITS_PLAYER = config.getInt("LIMITS_PLAYER");
		TEXT_NO_TNT_PLACING = config.getString("TEXT_NO_TNT_PLACING");
		TEXT_NO_PVP_IN_LAND = config.getString("TEXT_NO_PVP_IN_LAND");
		TEXT_NO_EXPLOSION = config.getString("TEXT_NO_EXPLOSION");
		TEXT_NO_OFFLINE_EXPLOSION = config.getString("TEXT_NO_OFFLINE_EXPLOSION");
		TEXT_PVP_EXEMPT_SECONDS_LEFT = config.getString("TEXT_PVP_EXEMPT_SECONDS_LEFT");
		TEXT_PVP_KILLER_VICTIM = config.getString("TEXT_PVP_KILLER_VICTIM");
		TEXT_SPACER = config.getString("TEXT_SPACER");
		SECOND = config.getString("SECOND");

		COUNTING_WORLDS = new ArrayList<String>();
		// Entries are split on commas without trimming, so world names must be listed without
		// spaces; the default string yields three entries: world, world_nether and world_the_end.
		String[] worlds = config.getString("COUNTING_WORLDS").split(",");
		for (int i = 0; i < worlds.length; i++) {
			COUNTING_WORLDS.add(worlds[i]);
		}

		config.options().copyDefaults(true);

	}
	
	/**
	 * A faction is newbie only if all three hold: its member count is at most LIMITS_PLAYER, its
	 * ally count is at most numberOfDefaultAllyFactions, and it has no exemption entry with time
	 * above 0.
	 */
	public boolean isNewbieFaction(Faction faction) {
		Set<Rel> rel = new HashSet<Rel>();
		rel.add(Rel.ALLY);
		// Allies are counted from the text form of the returned map. If it reads {ALLY=[A, B]},
		// the two replacements leave "A, B" and splitting on commas gives 2. If it reads
		// {ALLY=[]}, the result is "" and the length check keeps the count at 0.
		String ally_factions = FactionColl.get().getRelationNames(faction, rel).toString()
				.replaceAll("\\{ALLY=\\[", "");
		ally_factions = ally_factions.replaceAll("\\]\\}", "");
		int ally_number = 0;
		if(ally_factions.length() != 0) {
			ally_number = ally_factions.split(",").length;
		}

		// Example with LIMITS_PLAYER 3: a faction of 4 members is normal, and a 3-member faction
		// with no allies but 120 exemption seconds left is also normal until the task removes its
		// entry.
		if (faction.getMPlayers().size() > this.LIMITS_PLAYER
				|| ally_number > this.numberOfDefaultAllyFactions
				|| (this.exempt_time_of_newbie_faction.get(faction
						.getId()) != null && this.exempt_time_of_newbie_faction
						.get(faction.getId()).time > 0)) {
			// Not an newbie faction
			return false;
		} else {
			return true;
		}

	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("fcheck")) {

			// One argument reports a faction's status. No arguments prints the rules. Any other
			// count returns false, so the server prints the usage.
			if (args.length == 1) {
				// Look up the faction by name
				this.faction = FactionColl.get().getByName(args[0]);

				if (this.faction != null) {
					if (isNewbieFaction(this.faction)) {
						// is a newbie faction (meet the limits of player, ally
						// factions, and can pass pvp)
						sender.sendMessage(PREFIX + this.faction.getName()
								+ IS_A_NEWBIE_FACTION);
					} else {
						sender.sendMessage(PREFIX + this.faction.getName()
								+ IS_A_NORMAL_FACTION);
						// Only normal factions reach the exemption lines, which show the remaining
						// seconds and the last recorded killer and victim; a faction that is
						// normal only because of its members or allies has no entry and gets no
						// such lines.
						if(this.exempt_time_of_newbie_faction.get(this.faction
								.getId()) != null) {
							sender.sendMessage(PREFIX + this.faction.getName()
									+ TEXT_PVP_EXEMPT_SECONDS_LEFT + this.exempt_time_of_newbie_faction.get(this.faction.getId()).time + SECOND);
							sender.sendMessage(PREFIX + TEXT_PVP_KILLER_VICTIM + this.exempt_time_of_newbie_faction.get(this.faction.getId()).killer + " / " + this.exempt_time_of_newbie_faction.get(this.faction.getId()).victim);
						}
					}
				} else {
					sender.sendMessage(PREFIX + NO_FACTION_FOUND + " \ufffd\ufffd8: "
							+ args[0]);
				}
				return true;

			} else if (args.length == 0) {

				// The help text prints the current limits from config, so it shows the same values
				// that isNewbieFaction checks.
				sender.sendMessage(TITLE);
				sender.sendMessage(TEXT_HELP_MESSAGE);
				sender.sendMessage("1." + TEXT_LIMITS_PLAYER + this.LIMITS_PLAYER);
				sender.sendMessage("2." + TEXT_LIMITS_NO_ALLY);
				sender.sendMessage("3." + TEXT_LIMITS_PVP + this.SECOND_OF_NON_NEWBIE + SECOND);
				sender.sendMessage(TEXT_SPACER);
				sender.sendMessage(TEXT_PROTECTION);
				sender.sendMessage("1." + TEXT_NO_PVP_IN_LAND);
				sender.sendMessage("2." + TEXT_NO_TNT_PLACING);
				sender.sendMessage("3." + TEXT_NO_EXPLOSION);
				sender.sendMessage("4." + TEXT_NO_OFFLINE_EXPLOSION);
				return true;

			}

		}

		// This is also reached for commands other than fcheck and for fcheck with two or more
		// arguments.
		return false;
	}
}
