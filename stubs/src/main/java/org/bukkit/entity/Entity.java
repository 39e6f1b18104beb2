package org.bukkit.entity;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

/** Stand-in: something in a world with an id and a location. */
public class Entity {
	private static final AtomicInteger ids = new AtomicInteger();

	private final int id = ids.incrementAndGet();
	private Location location;
	private boolean dead;

	public Entity(Location location) {
		this.location = location.clone();
	}

	public int getEntityId() {
		return id;
	}

	/** A copy: moving the entity later does not change it. */
	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Server getServer() {
		return getWorld().getServer();
	}

	public void teleport(Location to) {
		location = to.clone();
	}

	public void remove() {
		dead = true;
	}

	public boolean isDead() {
		return dead;
	}
}
