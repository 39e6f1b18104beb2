package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in: a block about to break, by a player or by nobody. */
public class BlockBreakEvent extends Event implements Cancellable {
	/**
	 * There is no static getHandlerList here, unlike every Bukkit event class, so the host keeps
	 * the listeners itself.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Block block;
	private final Player player;
	private boolean cancelled;

	public BlockBreakEvent(Block block, Player player) {
		this.block = block;
		this.player = player;
	}

	public Block getBlock() { return block; }
	public Player getPlayer() { return player; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public HandlerList getHandlers() { return handlers; }
}
