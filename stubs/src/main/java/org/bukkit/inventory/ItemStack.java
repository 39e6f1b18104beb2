package org.bukkit.inventory;

/** Stand-in: a number of items of one type id. */
public class ItemStack {
	private final int type, amount;

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public int getTypeId() { return type; }
	public int getAmount() { return amount; }
}
