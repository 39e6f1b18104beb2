package org.bukkit.event;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Stand-in: an event, with the old API's event types and priorities. */
public abstract class Event {

	/** The old API's event types: each names its event class and the listener method it calls. */
	public enum Type {
		PLAYER_MOVE(PlayerMoveEvent.class, "onPlayerMove"),
		PLAYER_JOIN(PlayerJoinEvent.class, "onPlayerJoin"),
		PLAYER_QUIT(PlayerQuitEvent.class, "onPlayerQuit"),
		BLOCK_BREAK(BlockBreakEvent.class, "onBlockBreak");

		public final Class<? extends Event> eventClass;
		public final String method;

		Type(Class<? extends Event> eventClass, String method) {
			this.eventClass = eventClass;
			this.method = method;
		}
	}

	public enum Priority {
		Lowest, Low, Normal, High, Highest, Monitor
	}

	public abstract HandlerList getHandlers();
}
