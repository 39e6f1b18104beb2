package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** Stand-in: the running server, reachable from anywhere. */
public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	/**
	 * Replaces any server already set, where Bukkit throws on a second call.
	 */
	public static void setServer(Server running) {
		server = running;
	}

	public static Server getServer() { return server; }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
}
