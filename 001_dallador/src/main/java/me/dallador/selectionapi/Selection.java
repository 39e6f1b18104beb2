/*
 * Holds one player's two corner points and answers geometric questions about the box they span.
 * Points set through setPoint1 or setPoint2 must share a world and fire a PlayerSelectPointEvent
 * that can veto the change, while the NoChecks setters assign directly. The middle-point,
 * containment and collision queries return null or false until both points are set.
 */
package me.dallador.selectionapi;

import me.dallador.selectionapi.event.PlayerSelectPointEvent;
import me.dallador.selectionapi.event.PlayerSelectPointEvent.SelectionPoint;
import me.dallador.selectionapi.exception.SelectionException;
import me.dallador.selectionapi.exception.SelectionException.SelectionExceptionReason;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Selection {
	
	private String player;
	
	private Location point1 = null;
	private Location point2 = null;
	
	public Selection(String player) {
		this.player = player;
	}
	
	public boolean areBothPointsSet() {
		if (point1 == null || point2 == null) {
			return false;
		}
		return true;
	}
	
	public Location getPoint1() {
		return point1;
	}
	
	public Location getPoint2() {
		return point2;
	}
	
	/**
	 * Averages the block coordinates, so corners at x=0 and x=3 give x=1.5; the result takes point
	 * 1's world.
	 */
	public Location getMiddlePoint() {
		if (!areBothPointsSet()) {
			return null;
		}
		double x = ((double) (getPoint1().getBlockX() + getPoint2().getBlockX())) / 2;
		double y = ((double) (getPoint1().getBlockY() + getPoint2().getBlockY())) / 2;
		double z = ((double) (getPoint1().getBlockZ() + getPoint2().getBlockZ())) / 2;
		return new Location(getPoint1().getWorld(), x, y, z);
	}
	
	public String getPlayer() {
		return player;
	}
	
	/**
	 * True only when both of s's points lie inside this box; because the box is axis-aligned,
	 * holding two opposite corners means holding the whole box they span.
	 */
	public boolean inSelection(Selection s) {
		if (!s.areBothPointsSet() || !areBothPointsSet()) {
			return false;
		}
		if (!inSelection(s.point1) || !inSelection(s.point2)) {
			return false;
		}
		return true;
	}
	
	public boolean inSelection(Location loc) {
		if (!areBothPointsSet()) {
			return false;
		}
		if (!loc.getWorld().getName().equals(point1.getWorld().getName())) {
			return false;
		}
		// Bounds are floored while loc is compared unfloored, so a box from x=2 to x=4 accepts
		// x=4.0 but rejects x=4.5; the swaps below move each smaller value into min.
		double[] min = new double[] { Math.floor(point1.getX()), Math.floor(point1.getY()), Math.floor(point1.getZ()) };
		double[] max = new double[] { Math.floor(point2.getX()), Math.floor(point2.getY()), Math.floor(point2.getZ()) };
		
		if (min[0] > max[0]) {
			double t = max[0];
			max[0] = min[0];
			min[0] = t;
		}
		if (min[1] > max[1]) {
			double t = max[1];
			max[1] = min[1];
			min[1] = t;
		}
		if (min[2] > max[2]) {
			double t = max[2];
			max[2] = min[2];
			min[2] = t;
		}
		
		// Both bounds are inclusive.
		if (loc.getX() < min[0] || loc.getX() > max[0] || loc.getY() < min[1] || loc.getY() > max[1] || loc.getZ() < min[2] || loc.getZ() > max[2]) {
			return false;
		}
		return true;
	}
	
	/**
	 * Tests the eight corners of s against this box and stops at the first hit. The corners use
	 * s.point1's world and s's floored points without sorting, which still gives all eight corners
	 * because each axis takes both of its values.
	 */
	public boolean colliding(Selection s) {
		if (!s.areBothPointsSet() || !areBothPointsSet()) {
			return false;
		}
		World w = s.point1.getWorld();
		double[] min = new double[] { Math.floor(s.point1.getX()), Math.floor(s.point1.getY()), Math.floor(s.point1.getZ()) };
		double[] max = new double[] { Math.floor(s.point2.getX()), Math.floor(s.point2.getY()), Math.floor(s.point2.getZ()) };
		
		Location[] points = new Location[] { new Location(w, min[0], min[1], min[2]), new Location(w, max[0], min[1], min[2]), new Location(w, min[0], max[1], min[2]),
				new Location(w, min[0], min[1], max[2]), new Location(w, max[0], max[1], min[2]), new Location(w, min[0], max[1], max[2]), new Location(w, max[0], max[1], max[2]),
				new Location(w, max[0], min[1], max[2]), };
		boolean colliding = false;
		
		for (int i = 0; i < points.length; i++) {
			Location point = points[i];
			if (inSelection(point)) {
				colliding = true;
				break;
			}
		}
		return colliding;
	}
	
	public void setPoint2NoChecks(Location point) {
		point2 = point;
	}
	
	public void setPoint1NoChecks(Location point) {
		point1 = point;
	}
	
	/**
	 * Builds a Location from a world name and block coordinates and passes it to setPoint1, so the
	 * same world check and event apply.
	 */
	public void setPoint1(String world, int x, int y, int z) throws SelectionException {
		World w = Bukkit.getWorld(world);
		Location point = new Location(w, x, y, z);
		setPoint1(point);
	}
	
	public void setPoint2(String world, int x, int y, int z) throws SelectionException {
		World w = Bukkit.getWorld(world);
		Location point = new Location(w, x, y, z);
		setPoint2(point);
	}
	
	public void setPoint1(Location point) throws SelectionException {
		// A point in another world clears the other point before failing
		if (point2 != null && !(point.getWorld().getName().equals(point2.getWorld().getName()))) {
			point2 = null;
			throw new SelectionException(SelectionExceptionReason.DIFFERENT_WORLDS);
		}
		// The event fires before point1 changes, so listeners see the old point; a cancelled event
		// leaves point1 as it was.
		PlayerSelectPointEvent selectEvent = new PlayerSelectPointEvent(Bukkit.getPlayer(player), SelectionPoint.FIRST, this);
		Bukkit.getPluginManager().callEvent(selectEvent);
		if (selectEvent.isCancelled()) {
			throw new SelectionException(SelectionExceptionReason.CANCELLED);
		}
		point1 = point;
	}
	
	public void setPoint2(Location point) throws SelectionException {
		// Same as setPoint1: a world mismatch clears point1 and throws DIFFERENT_WORLDS.
		if (point1 != null && !(point.getWorld().getName().equals(point1.getWorld().getName()))) {
			point1 = null;
			throw new SelectionException(SelectionExceptionReason.DIFFERENT_WORLDS);
		}
		PlayerSelectPointEvent selectEvent = new PlayerSelectPointEvent(Bukkit.getPlayer(player), SelectionPoint.SECOND, this);
		Bukkit.getPluginManager().callEvent(selectEvent);
		if (selectEvent.isCancelled()) {
			throw new SelectionException(SelectionExceptionReason.CANCELLED);
		}
		point2 = point;
	}
	
	/**
	 * Returns {min, max} block Z; both points must be set, since methods are called on each.
	 */
	public int[] getBoundaryZ() {
		return new int[] { Math.min(getPoint1().getBlockZ(), getPoint2().getBlockZ()), Math.max(getPoint1().getBlockZ(), getPoint2().getBlockZ()) };
	}
	
	public int[] getBoundaryY() {
		return new int[] { Math.min(getPoint1().getBlockY(), getPoint2().getBlockY()), Math.max(getPoint1().getBlockY(), getPoint2().getBlockY()) };
	}
	
	public int[] getBoundaryX() {
		return new int[] { Math.min(getPoint1().getBlockX(), getPoint2().getBlockX()), Math.max(getPoint1().getBlockX(), getPoint2().getBlockX()) };
	}
	
}
