package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

/**
 * Stand-in: a player's click on a block or on the air (no block then). A click on the air comes
 * cancelled, as the server sends it.
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;
	private final Block clicked;

	public PlayerInteractEvent(Player player, Action action, Block clicked) {
		super(player);
		this.action = action;
		this.clicked = clicked;
		setCancelled(clicked == null);
	}

	public Action getAction() { return action; }
	public Block getClickedBlock() { return clicked; }
}
