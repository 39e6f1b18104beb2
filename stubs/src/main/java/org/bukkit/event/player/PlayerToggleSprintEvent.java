package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in: a player starting or stopping a sprint. */
public class PlayerToggleSprintEvent extends PlayerEvent implements Cancellable {
	public PlayerToggleSprintEvent(Player player) {
		super(player);
	}
}
