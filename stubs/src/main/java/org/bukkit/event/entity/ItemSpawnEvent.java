package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in: an item about to appear in a world. */
public class ItemSpawnEvent extends Event implements Cancellable {
	/**
	 * There is no static getHandlerList here, unlike Bukkit's events, so listeners are found by
	 * the host.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Item item;
	private final Location location;
	private boolean cancelled;

	public ItemSpawnEvent(Item item, Location location) {
		this.item = item;
		this.location = location;
	}

	public Item getEntity() { return item; }
	public Location getLocation() { return location; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
	public HandlerList getHandlers() { return handlers; }
}
