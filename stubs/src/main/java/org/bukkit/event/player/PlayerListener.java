package org.bukkit.event.player;

import org.bukkit.event.Listener;

/** Stand-in: the old API's player listener; a plugin overrides the methods it wants. */
public class PlayerListener implements Listener {
	public void onPlayerMove(PlayerMoveEvent event) {
	}

	public void onPlayerJoin(PlayerJoinEvent event) {
	}

	public void onPlayerQuit(PlayerQuitEvent event) {
	}
}
