/*
 * Holds a pushball's current block, which changes as the ball moves, and the ball's name.
 */
package me.dallador.pushball;

import org.bukkit.block.Block;

public class Ball {
	Block block;
	String name;
	
	public Ball(Block block, String name) {
		this.block = block;
		this.name = name;
	}

}
