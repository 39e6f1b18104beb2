package org.bukkit.util;

/** Stand-in: three numbers. */
public class Vector {
	/**
	 * Bukkit's getX, getY and getZ are absent here.
	 */
	private final double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

}
