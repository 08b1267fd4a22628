/*
 * Listens for player deaths and block placement to enforce the newbie-faction rules. A kill in a
 * listed world, by a player without the kill-exempt permission, records a timed exemption under
 * the killer's faction id in the plugin's shared map. The repeating update task counts that
 * exemption down and isNewbieFaction reads it. TNT placement is cancelled for any player outside a
 * normal faction, using the plugin's isNewbieFaction check.
 */
package io.github.beltenix.newbiefactions;

import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.FactionColl;
import com.massivecraft.factions.entity.MPlayer;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class NewbieFactionsBlockListener implements Listener {

    public ArrayList<String> COUNTED_WORLD_LIST =new ArrayList<String>();
    private final NewbieFactionsPlugin nfplugin;

	public NewbieFactionsBlockListener(NewbieFactionsPlugin plugin) {
		this.nfplugin = plugin;
		// This holds the same list object the plugin built in readingConfig, so the listener must
		// be constructed after the config is read, which onEnable ensures by calling registering
		// second.
		this.COUNTED_WORLD_LIST = this.nfplugin.COUNTING_WORLDS;
	}
	
    @EventHandler
    public void onPlayerDeathEvent(PlayerDeathEvent event) {

        Player Killer = event.getEntity().getKiller();
        Player Victim = event.getEntity().getPlayer();

        // A death counts only when the world's name equals a list entry exactly; with the default
        // list, a kill in world_the_end matches the third entry.
        for(int i = 0 ; i < COUNTED_WORLD_LIST.size() ; i++) {
        	String wname = COUNTED_WORLD_LIST.get(i);
        	if(event.getEntity().getWorld().getName().equals(wname)) {
            	//Player found
                if(Killer != null) {
                	if(!Killer.hasPermission("fcheck.killtexempt")) {

                        // The put below replaces any earlier entry for the faction, so each new
                        // kill restarts the countdown at SECOND_OF_NON_NEWBIE (default 86400) and
                        // keeps only the latest killer and victim names.
                        MPlayer uplayer = MPlayer.get(Killer);
                        Faction killing_faction = uplayer.getFaction();


                        //Put the killerID/victimID to killingfaction
                        nfplugin.exempt_time_of_newbie_faction.put(killing_faction.getId(), new KillingFactionObject(nfplugin.SECOND_OF_NON_NEWBIE, Killer.getDisplayName(), Victim.getDisplayName()));
                        nfplugin.getServer().getConsoleSender().sendMessage(nfplugin.PREFIX + Killer.getDisplayName() + " / " + Victim.getDisplayName());                        
                	}
                }
        	}
        }
    
    }
  
    
    
    @EventHandler
    public void onBlockPlaceEvent(BlockPlaceEvent event) {
    	Block block = event.getBlock();
        //check if TNT
        if(!event.getPlayer().hasPermission("fcheck.tntexempt") && block.getType().equals(Material.TNT))
        {
            Player player = event.getPlayer();
            MPlayer uplayer = MPlayer.get(player);
            Faction faction = uplayer.getFaction();
            Faction faction_none = FactionColl.get().getNone();
            
            
            // Three cases cancel the placement: no faction, the None faction from FactionColl, or
            // a faction that isNewbieFaction accepts; any other faction places TNT normally.
            if(faction == null) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(nfplugin.PREFIX + nfplugin.YOU_HAVE_TO_BE_IN_A_NORMAL_FACTIONS_TO_PLACE_TNT);
            }else if(faction.equals(faction_none)) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(nfplugin.PREFIX + nfplugin.YOU_HAVE_TO_BE_IN_A_NORMAL_FACTIONS_TO_PLACE_TNT);                
            }else if(nfplugin.isNewbieFaction(faction)){
            	//Newbie factions may not place TNT
                event.setCancelled(true);
	            event.getPlayer().sendMessage(nfplugin.PREFIX + nfplugin.YOU_HAVE_TO_BE_IN_A_NORMAL_FACTIONS_TO_PLACE_TNT);
            }
        }
    }

}
