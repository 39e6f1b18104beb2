package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in: the server the host runs. Worlds are made on first use; everything it prints is kept
 * in order, and echoed to standard output when the console runs it.
 */
public class Server {
	private final File folder;
	private final boolean echo;
	private final Map<String, World> worlds = new ConcurrentHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<String> output = new ArrayList<String>();

	public Server(File folder, boolean echo) {
		this.folder = folder;
		this.echo = echo;
	}

	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, n -> new World(this, n));
	}

	/** The online player of that name, ignoring case, else null. */
	public synchronized Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public synchronized Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public synchronized void addPlayer(Player player) {
		players.put(player.getName().toLowerCase(), player);
	}

	public synchronized void removePlayer(Player player) {
		players.remove(player.getName().toLowerCase());
	}

	/**
	 * Prints the colour-stripped message instead of sending it to players; the returned count is
	 * still the number online.
	 */
	public int broadcastMessage(String message) {
		print("[broadcast] " + ChatColor.stripColor(message));
		return getOnlinePlayers().length;
	}

	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ServicesManager getServicesManager() { return servicesManager; }

	public File getUpdateFolderFile() {
		return new File(folder, "plugins" + File.separator + "update");
	}

	public synchronized void print(String line) {
		output.add(line);
		if (echo) System.out.println(line);
	}

	/** The lines printed since the first n. */
	public synchronized List<String> printedSince(int n) {
		return new ArrayList<String>(output.subList(n, output.size()));
	}

	public synchronized int printed() {
		return output.size();
	}
}
