/*
 * Keeps main.playerLocations as a map from player name to that player's latest location. Each move
 * stores the event's destination, replacing any earlier entry, and quitting drops the player's
 * entry.
 */
package me.dallador.pushball;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PushballPlayerListener implements Listener {
	
	Pushball main;
	public PushballPlayerListener (Pushball main) {
		this.main = main;
	}
	@EventHandler
	public void onMoveEvent (PlayerMoveEvent e) {
		
		if (main.playerLocations.containsKey (e.getPlayer ().getName ()) == true) main.playerLocations.remove (e.getPlayer ().getName ());
        // `e.getTo()` is the position after the move.
        main.playerLocations.put (e.getPlayer ().getName (), e.getTo ());
		
	}
	@EventHandler
	public void onPlayerQuitEvent (PlayerQuitEvent e) {
		if (main.playerLocations.containsKey (e.getPlayer ().getName ()) == true) main.playerLocations.remove (e.getPlayer ().getName ());
		
        
	}
	
	
}
