// Replacement for the Factions API, which no registry serves.
package com.massivecraft.factions.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.massivecraft.factions.Rel;

public class Faction {
    private final String id;
    private final String name;
    final List<MPlayer> members = new ArrayList<>();
    final Map<Faction, Rel> relations = new LinkedHashMap<>();
    private final Map<String, Boolean> flags = new LinkedHashMap<>();

    Faction(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public List<MPlayer> getMPlayers() { return members; }
    public Map<String, Boolean> getFlags() { return flags; }
    public void setFlag(String flag, boolean value) { flags.put(flag, value); }

    /** A relation holds both ways. */
    public void setRelation(Faction other, Rel rel) {
        relations.put(other, rel);
        other.relations.put(this, rel);
    }
}
