/*
 * Stores a two-point selection as sorted block bounds plus the world and player names, so it can
 * be serialized. toSelection rebuilds a Selection through the NoChecks setters, which fire no
 * event, with the minimum corner as point 1 and the maximum corner as point 2.
 */
package me.dallador.selectionapi;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class SaveSelection implements Serializable {
	
	public int minX, maxX, minY, maxY, minZ, maxZ;
	public String world, name;
	
	/**
	 * Both points must be set, since each is dereferenced; the world comes from point 1 only.
	 */
	public SaveSelection(Selection s) {
		minX = Math.min(s.getPoint1().getBlockX(), s.getPoint2().getBlockX());
		maxX = Math.max(s.getPoint1().getBlockX(), s.getPoint2().getBlockX());
		minY = Math.min(s.getPoint1().getBlockY(), s.getPoint2().getBlockY());
		maxY = Math.max(s.getPoint1().getBlockY(), s.getPoint2().getBlockY());
		minZ = Math.min(s.getPoint1().getBlockZ(), s.getPoint2().getBlockZ());
		maxZ = Math.max(s.getPoint1().getBlockZ(), s.getPoint2().getBlockZ());
		world = s.getPoint1().getWorld().getName();
		name = s.getPlayer();
	}
	
	public Selection toSelection() {
		Selection s = new Selection(name);
		World w = Bukkit.getServer().getWorld(world);
		s.setPoint1NoChecks(new Location(w, minX, minY, minZ));
		s.setPoint2NoChecks(new Location(w, maxX, maxY, maxZ));
		return s;
	}
}
