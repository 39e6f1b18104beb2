package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in: a player is going offline. */
public class PlayerQuitEvent extends PlayerEvent {
	public PlayerQuitEvent(Player player) {
		super(player);
	}
}
