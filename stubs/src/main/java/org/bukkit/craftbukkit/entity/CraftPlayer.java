package org.bukkit.craftbukkit.entity;

import net.minecraft.server.EntityPlayer;
import net.minecraft.server.NetServerHandler;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in: the server's own player class, with the handle that sends packets. */
public class CraftPlayer extends Player {
	private final EntityPlayer handle = new EntityPlayer(new NetServerHandler(this));

	public CraftPlayer(String name, Location location) {
		super(name, location);
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
