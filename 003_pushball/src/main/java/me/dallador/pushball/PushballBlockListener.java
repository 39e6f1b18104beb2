/*
 * Passes each block-break event to the plugin, which removes any ball at the broken block.
 */
package me.dallador.pushball;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;

public class PushballBlockListener extends BlockListener {

	Pushball main;
	
	public PushballBlockListener(Pushball main) {
		this.main = main;
	}
	
	public void onBlockBreak(BlockBreakEvent event) {
		main.blockBreak(event);
	}
	
}
