// Replacement for the Factions API, which no registry serves: the members that the plug-in and the stand-in server call.
package com.massivecraft.factions;

public enum Rel { ALLY }
