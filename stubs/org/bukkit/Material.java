// Stand-in for the Bukkit server API, which no registry serves: only the members that the plug-in and the stand-in server call.
package org.bukkit;

public enum Material { TNT, DIRT, STONE }
