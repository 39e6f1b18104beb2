package net.minecraft.server;

import java.util.EnumSet;
import java.util.Set;

import static org.bukkit.Material.*;

/**
 * Stand-in: the block types by id, for every block id the stand-in Material knows. Air, liquids
 * and the thin blocks one walks through are not solid.
 */
public class Block {
	private static final Set<org.bukkit.Material> LIQUID = EnumSet.of(WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA);
	private static final Set<org.bukkit.Material> THIN = EnumSet.of(AIR, SAPLING, POWERED_RAIL, DETECTOR_RAIL, WEB,
			LONG_GRASS, DEAD_BUSH, YELLOW_FLOWER, RED_ROSE, TORCH, FIRE, REDSTONE_WIRE, LADDER, RAILS,
			REDSTONE_TORCH_OFF, REDSTONE_TORCH_ON, VINE);

	public static final Block[] byId = new Block[256];

	static {
		for (org.bukkit.Material m : org.bukkit.Material.values()) {
			if (m.getId() < byId.length) {
				boolean liquid = LIQUID.contains(m);
				byId[m.getId()] = new Block(new Material(!liquid && !THIN.contains(m), liquid));
			}
		}
	}

	public final Material material;

	public Block(Material material) {
		this.material = material;
	}
}
