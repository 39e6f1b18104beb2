package org.bukkit;

/** Stand-in: the block and item types the plugins and the host name, with their numeric ids. */
public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), BEDROCK(7), WATER(8),
	STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), SAND(12), GRAVEL(13), LOG(17), GLASS(20),
	POWERED_RAIL(27), DETECTOR_RAIL(28), WEB(30), LONG_GRASS(31), DEAD_BUSH(32), PISTON_BASE(33),
	WOOL(35), YELLOW_FLOWER(37), RED_ROSE(38), TORCH(50), FIRE(51), REDSTONE_WIRE(55), LADDER(65),
	RAILS(66), REDSTONE_TORCH_OFF(75), REDSTONE_TORCH_ON(76), VINE(106), STICK(280);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The type of that id, or null when the stand-in knows no such id. */
	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) return m;
		}
		return null;
	}
}
