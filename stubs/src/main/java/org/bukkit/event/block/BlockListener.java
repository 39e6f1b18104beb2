package org.bukkit.event.block;

import org.bukkit.event.Listener;

/** Stand-in: the old API's block listener; a plugin overrides the methods it wants. */
public class BlockListener implements Listener {
	public void onBlockBreak(BlockBreakEvent event) {
	}
}
