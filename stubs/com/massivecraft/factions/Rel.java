// Replacement for the Factions API, which no registry serves.
package com.massivecraft.factions;

public enum Rel { ALLY }
