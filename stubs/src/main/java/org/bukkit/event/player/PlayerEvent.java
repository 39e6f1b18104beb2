package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in: an event about one player; the subclasses that may be cancelled say Cancellable. */
public class PlayerEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private boolean cancelled;

	public PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() { return player; }
	public HandlerList getHandlers() { return handlers; }

	/** For the subclasses that implement Cancellable. */
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
