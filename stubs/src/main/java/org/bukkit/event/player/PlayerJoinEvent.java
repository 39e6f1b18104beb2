package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in: a player came online. */
public class PlayerJoinEvent extends PlayerEvent {
	public PlayerJoinEvent(Player player) {
		super(player);
	}
}
