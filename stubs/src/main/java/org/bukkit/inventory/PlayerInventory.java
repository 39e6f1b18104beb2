package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** Stand-in: a player's inventory; each item added is printed. */
public class PlayerInventory {
	private final Player owner;

	public PlayerInventory(Player owner) {
		this.owner = owner;
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			owner.getServer().print("[" + owner.getName() + "] inventory gets " + item.getAmount() + " of item " + item.getTypeId());
		}
	}
}
