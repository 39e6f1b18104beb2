package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in: a piston about to push these blocks one step toward its direction. */
public class BlockPistonExtendEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final List<Block> blocks;
	private final BlockFace direction;
	private boolean cancelled;

	/**
	 * No piston block is kept, so this stub lacks Bukkit's getBlock.
	 */
	public BlockPistonExtendEvent(List<Block> blocks, BlockFace direction) {
		this.blocks = blocks;
		this.direction = direction;
	}

	public List<Block> getBlocks() { return blocks; }
	public BlockFace getDirection() { return direction; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public HandlerList getHandlers() { return handlers; }
}
