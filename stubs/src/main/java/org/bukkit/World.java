package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in: a flat world made on first use, stone below y 64 and air from y 64 up. Changed blocks
 * are kept as {type id, data} by their x, y and z.
 */
public class World {
	private final Server server;
	private final String name;
	private final Map<String, int[]> blocks = new ConcurrentHashMap<String, int[]>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMaxHeight() {
		return 256;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location loc) {
		return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	/** The type id and data at x, y, z. */
	public int[] get(int x, int y, int z) {
		int[] stored = blocks.get(x + "," + y + "," + z);
		if (stored != null) return stored;
		return new int[] {y < 64 ? Material.STONE.getId() : 0, 0};
	}

	public void set(int x, int y, int z, int id, int data) {
		blocks.put(x + "," + y + "," + z, new int[] {id, data});
	}

	/** Only the effect: no block breaks, and power 0 is all the plugins ask for. */
	public void createExplosion(double x, double y, double z, float power) {
	}

	/** Spawns an item entity; an ItemSpawnEvent may cancel it or remove it. */
	public Item dropItemNaturally(Location loc, ItemStack stack) {
		Item item = new Item(loc, stack);
		ItemSpawnEvent event = new ItemSpawnEvent(item, loc);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled() && !item.isDead()) {
			server.print("[item] " + Material.getMaterial(stack.getTypeId()) + " dropped at " + loc);
		}
		return item;
	}

	public Server getServer() {
		return server;
	}
}
