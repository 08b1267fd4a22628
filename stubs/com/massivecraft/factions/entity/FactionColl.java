// Replacement for the Factions API, which no registry serves.
package com.massivecraft.factions.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.massivecraft.factions.Rel;

/** The factions of one server run, the none, safezone and warzone factions among them. */
public class FactionColl {
    private static FactionColl instance = new FactionColl();
    private final Map<String, Faction> factions = new LinkedHashMap<>();
    final Map<String, MPlayer> mplayers = new HashMap<>();
    private final Faction none = create("none");
    private final Faction safezone = create("safezone");
    private final Faction warzone = create("warzone");

    /** Starts a new run with no factions made. */
    public static void setup() { instance = new FactionColl(); }

    public static FactionColl get() { return instance; }

    /** The id comes from the name, so a faction made again in a new run matches what was saved. */
    public Faction create(String name) {
        return factions.computeIfAbsent(name,
                n -> new Faction(UUID.nameUUIDFromBytes(n.getBytes(StandardCharsets.UTF_8)).toString(), n));
    }

    public Faction getNone() { return none; }
    public Faction getSafezone() { return safezone; }
    public Faction getWarzone() { return warzone; }
    public Collection<Faction> getAll() { return factions.values(); }
    public Faction getByName(String name) { return factions.get(name); }

    public Map<Rel, List<String>> getRelationNames(Faction faction, Set<Rel> rels) {
        Map<Rel, List<String>> names = new LinkedHashMap<>();
        for (Rel rel : rels) {
            List<String> related = new ArrayList<>();
            faction.relations.forEach((other, r) -> { if (r == rel) related.add(other.getName()); });
            names.put(rel, related);
        }
        return names;
    }
}
