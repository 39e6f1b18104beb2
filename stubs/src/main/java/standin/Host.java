package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in host: a tiny server that loads one plugin and takes typed lines as the console and as
 * players. Run it as java -jar stubs.jar PLUGIN.jar [--vault] [--dir DIR]; tests make one on a
 * folder, load the plugin from target/classes and run lines, each returning what it printed.
 */
public class Host {
	public final Server server;
	public JavaPlugin plugin;
	private final File dir;
	private final boolean console;
	private final Handler logHandler;
	private final CommandSender consoleSender = new CommandSender() {
		public String getName() { return "CONSOLE"; }
		public void sendMessage(String message) { server.print("[console] " + ChatColor.stripColor(message)); }
		public boolean hasPermission(String node) { return true; }
	};

	public Host(File dir, boolean vault, boolean console) {
		this.dir = dir;
		this.console = console;
		server = new Server(dir, console);
		Bukkit.setServer(server);
		logHandler = new Handler() {
			public void publish(LogRecord r) {
				server.print("[" + r.getLoggerName() + "] " + ChatColor.stripColor(new SimpleFormatter().formatMessage(r)));
			}
			public void flush() { }
			public void close() { }
		};
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) root.removeHandler(h);
		root.addHandler(logHandler);
		if (vault) {
			server.getPluginManager().addPlugin(() -> "Vault");
			server.getServicesManager().register(Economy.class, new MemoryEconomy());
		}
	}

	/** Loads the plugin from a jar or a class folder, gives it its data folder and enables it. */
	public JavaPlugin load(File from) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {from.toURI().toURL()}, Host.class.getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		File data = new File(dir, "plugins" + File.separator + description.getName());
		plugin.initialize(server, description, data, from, loader);
		server.getPluginManager().addPlugin(plugin);
		synchronized (server) {
			plugin.onEnable();
		}
		return plugin;
	}

	public void stop() {
		synchronized (server) {
			// Listeners stay registered after onDisable, while Bukkit unregisters a disabled
			// plugin's listeners.
			plugin.onDisable();
			server.getScheduler().cancelAllTasks();
		}
		Logger.getLogger("").removeHandler(logHandler);
	}

	/** Runs typed lines and returns what they printed, a line each. */
	public String run(String... lines) {
		int from = server.printed();
		for (String line : lines) runLine(line);
		return String.join("\n", server.printedSince(from));
	}

	private void runLine(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (w[0].equals("wait")) {
				Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
			} else {
				synchronized (server) {
					execute(w);
				}
			}
		} catch (Exception e) {
			if (!console) throw new RuntimeException(line, e);
			e.printStackTrace();
			server.print("[host] " + line + " failed: " + e);
		}
	}

	private void execute(String[] w) throws Exception {
		String word = w[0];
		if (word.startsWith("/")) {
			dispatch(consoleSender, w, 0);
		} else if (w.length > 1 && w[1].startsWith("/")) {
			dispatch(player(w[0]), w, 1);
		} else if (word.equals("join")) {
			Location at = w.length > 2 ? location(w, 2) : new Location(server.getWorld("world"), 0, 64, 0);
			Player p = new CraftPlayer(w[1], at);
			server.addPlayer(p);
			call(new PlayerJoinEvent(p));
		} else if (word.equals("quit")) {
			Player p = player(w[1]);
			call(new PlayerQuitEvent(p));
			server.removePlayer(p);
		} else if (word.equals("op")) {
			player(w[1]).setOp(true);
		} else if (word.equals("perm")) {
			player(w[1]).addPermission(w[2]);
		} else if (word.equals("move")) {
			Player p = player(w[1]);
			Location from = p.getLocation();
			Location to = new Location(p.getWorld(), num(w[2]), num(w[3]), num(w[4]), from.getYaw(), from.getPitch());
			p.teleport(to);
			PlayerMoveEvent e = new PlayerMoveEvent(p, from, to);
			call(e);
			p.teleport(e.isCancelled() ? from : e.getTo());
		} else if (word.equals("look")) {
			Player p = player(w[1]);
			p.setTargetBlock(p.getWorld().getBlockAt(location(w, 2)));
		} else if (word.equals("hold")) {
			player(w[1]).setItemInHand(new ItemStack(typeId(w[2]), 1));
		} else if (word.equals("gamemode")) {
			player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
		} else if (word.equals("click")) {
			Player p = player(w[1]);
			boolean left = w[2].equals("left");
			Block b = w.length > 3 ? p.getWorld().getBlockAt(location(w, 3)) : null;
			Action a = b == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
					: (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
			call(new PlayerInteractEvent(p, a, b));
		} else if (word.equals("break")) {
			Player p = w.length > 4 ? player(w[1]) : null;
			World world = p == null ? server.getWorld("world") : p.getWorld();
			int i = p == null ? 1 : 2;
			Block b = world.getBlockAt((int) num(w[i]), (int) num(w[i + 1]), (int) num(w[i + 2]));
			BlockBreakEvent e = new BlockBreakEvent(b, p);
			call(e);
			if (!e.isCancelled()) b.breakNaturally();
		} else if (word.equals("piston")) {
			piston(server.getWorld("world").getBlockAt(location(w, 1)), BlockFace.valueOf(w[4].toUpperCase()));
		} else if (word.equals("sprint")) {
			call(new PlayerToggleSprintEvent(player(w[1])));
		} else if (word.equals("set")) {
			Location at = location(w, 1, 5);
			at.getBlock().setTypeId(typeId(w[4]));
		} else if (word.equals("get")) {
			Block b = location(w, 1).getBlock();
			server.print("[block] " + b.getX() + " " + b.getY() + " " + b.getZ() + " " + b.getType() + " " + b.getData());
		} else if (word.equals("money")) {
			economy().depositPlayer(w[1], num(w[2]));
		} else if (word.equals("balance")) {
			server.print("[economy] " + w[1] + " has " + economy().getBalance(w[1]) + " coins");
		} else if (word.equals("tick")) {
			for (int i = Integer.parseInt(w[1]); i > 0; i--) server.getScheduler().tick();
		} else {
			server.print("[host] unknown line: " + String.join(" ", w));
		}
	}

	/** The sender types /label args; the usage follows when onCommand returns false. */
	private void dispatch(CommandSender sender, String[] w, int at) {
		String label = w[at].substring(1);
		for (Command c : plugin.getDescription().getCommands()) {
			if (c.getName().equalsIgnoreCase(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
				String[] args = Arrays.copyOfRange(w, at + 1, w.length);
				// No command permission is tested first, unlike Bukkit, which refuses senders
				// lacking it.
				if (!plugin.onCommand(sender, c, label, args)) {
					// An empty usage still sends one blank line; Bukkit sends usage only when it
					// is not empty.
					for (String line : c.getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
				}
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
	}

	/** The blocks from start toward face up to the first air move one step unless cancelled. */
	private void piston(Block start, BlockFace face) {
		List<Block> blocks = new ArrayList<Block>();
		// Every block up to the first air moves, with no limit; a game piston pushes at most
		// twelve.
		for (Block b = start; b.getTypeId() != 0; b = b.getRelative(face)) blocks.add(b);
		BlockPistonExtendEvent e = new BlockPistonExtendEvent(blocks, face);
		call(e);
		if (e.isCancelled()) return;
		for (int i = blocks.size() - 1; i >= 0; i--) {
			Block b = blocks.get(i), to = b.getRelative(face);
			to.setTypeId(b.getTypeId());
			to.setData(b.getData());
			b.setTypeId(0);
		}
	}

	private void call(Event e) {
		server.getPluginManager().callEvent(e);
	}

	private Economy economy() {
		return server.getServicesManager().getRegistration(Economy.class).getProvider();
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private Location location(String[] w, int i) {
		return location(w, i, i + 3);
	}

	/** X Y Z at w[i..], then an optional world name at w[worldAt]. */
	private Location location(String[] w, int i, int worldAt) {
		World world = server.getWorld(w.length > worldAt ? w[worldAt] : "world");
		return new Location(world, num(w[i]), num(w[i + 1]), num(w[i + 2]));
	}

	private static double num(String s) {
		return Double.parseDouble(s);
	}

	private static int typeId(String s) {
		return s.matches("-?\\d+") ? Integer.parseInt(s) : Material.valueOf(s.toUpperCase()).getId();
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(".");
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--dir")) dir = new File(args[++i]);
		}
		final Host host = new Host(dir, Arrays.asList(args).contains("--vault"), true);
		host.load(new File(args[0]));
		Thread ticker = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
					synchronized (host.server) {
						host.server.getScheduler().tick();
					}
				} catch (InterruptedException e) {
					return;
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, "tick");
		ticker.setDaemon(true);
		ticker.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (!line.trim().isEmpty()) host.run(line);
		}
		ticker.interrupt();
		host.stop();
		System.exit(0);
	}
}
