/*
 * Passes player quit, join and move events to the plugin, which keeps its player list from join
 * and quit and pushes nearby balls on each move.
 */
package me.dallador.pushball;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PushballPlayerListener extends PlayerListener {

	Pushball main;
	
	public PushballPlayerListener(Pushball main) {
		this.main = main;
	}
	
	public void onPlayerQuit(PlayerQuitEvent event) {
		main.playerQuit(event);
	}
	
	public void onPlayerJoin(PlayerJoinEvent event) {
		main.playerJoin(event);
	}
	
	public void onPlayerMove(PlayerMoveEvent event) {
		main.playerMove(event);
	}
	
}
