package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** Stand-in: a block is its world, x, y and z; its type and data live in the world. */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public int getTypeId() {
		return world.get(x, y, z)[0];
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	public byte getData() {
		return (byte) world.get(x, y, z)[1];
	}

	/** A new type starts with data 0. */
	public void setTypeId(int id) {
		world.set(x, y, z, id, 0);
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	public void setData(byte data) {
		world.set(x, y, z, getTypeId(), data);
	}

	public Block getRelative(int dx, int dy, int dz) {
		return world.getBlockAt(x + dx, y + dy, z + dz);
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face.getModX(), face.getModY(), face.getModZ());
	}

	/** Turns the block to air and drops an item of its type at its centre; false for air. */
	public boolean breakNaturally() {
		int[] old = world.get(x, y, z);
		if (old[0] == 0) return false;
		world.set(x, y, z, 0, 0);
		world.dropItemNaturally(new Location(world, x + 0.5, y + 0.5, z + 0.5), new ItemStack(old[0], 1));
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block)) return false;
		Block b = (Block) o;
		return b.world == world && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}
}
