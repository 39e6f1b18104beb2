package org.bukkit;

/** Stand-in: a player's game mode. */
public enum GameMode {
	SURVIVAL, CREATIVE
}
