// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
