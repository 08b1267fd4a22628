/*
 * Runs on the repeating schedule the plugin sets up. For every faction except None, Safezone and
 * Warzone, it counts down that faction's exemption in the shared map and drops finished entries.
 * It then turns the pvp, explosions and offlineexplosions flags off for newbie factions and on for
 * all others. Because the flags are rewritten on each run, a hand-set flag on such a faction lasts
 * only until the next run.
 */
package io.github.beltenix.newbiefactions;

import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.FactionColl;

import java.util.ArrayList;

class NewbieFactionsRegularUpdate implements Runnable {
	
    private NewbieFactionsPlugin nfplugin;
    public NewbieFactionsRegularUpdate(NewbieFactionsPlugin plugin) {
        this.nfplugin = plugin;
    }

    @Override
    public void run() {
    	
        Faction faction_none = FactionColl.get().getNone();
        Faction faction_safezone = FactionColl.get().getSafezone();
        Faction faction_warzone = FactionColl.get().getWarzone();
	    ArrayList<Faction> factionsList = new ArrayList<Faction>(FactionColl.get().getAll());
	    for(int i = 0 ; i < factionsList.size() ; i++) {
        	Faction faction = factionsList.get(i);
        	 
        	 // These are compared by reference against the three system factions, which are
        	 // skipped so their flags are never changed here.
        	 if(faction != faction_none && faction != faction_safezone && faction != faction_warzone) {
            	 if(this.nfplugin.exempt_time_of_newbie_faction.get(faction.getId()) != null) {
            		 //If not null, reduce the time
            		 KillingFactionObject object = this.nfplugin.exempt_time_of_newbie_faction.get(faction.getId());
            		 // Example: 50 seconds left minus 35 leaves 15, and the entry is kept; the
            		 // next run gives -20, and the entry is removed. Removing it before the
            		 // isNewbieFaction call lets the faction get newbie flags in the same run its
            		 // exemption ends.
            		 object.time -= nfplugin.SECONDS_OF_UPDATING;
            		 if(this.nfplugin.exempt_time_of_newbie_faction.get(faction.getId()).time <= 0) {
                		 this.nfplugin.exempt_time_of_newbie_faction.remove(faction.getId());
            		 }
            	 }
            	 //Matain the newbiefaction status
               	 if(this.nfplugin.isNewbieFaction(faction)) {
               		//Is newbie faction, and has not killed anyone for a long time, or not an ally-faction
               		//Unabled PVP, unabled explosion
            	   	faction.setFlag("pvp", false);
        			faction.setFlag("explosions", false);
        			faction.setFlag("offlineexplosions", false);
            	} else {
                   //Not newbie faction (need maintaining)
                   //enabled PVP, enabled explosion
                   faction.setFlag("pvp", true);
                   faction.setFlag("explosions", true);
                   faction.setFlag("offlineexplosions", true);             		
               	}
            }      	
        }
    }

}
