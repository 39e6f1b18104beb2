/*
 * Turns chosen blocks into named "pushballs", keeps them in one list, moves them on a repeating
 * server task, and runs the pb/pushball commands that create, delete, list and describe them.
 * onEnable reads the config and optional Vault economy settings, reloads the list from
 * pushballs.bin with Java serialization, registers the player and block listeners with this plugin
 * instance, and schedules updateBalls. Each update calls Ball.update and reseats the rider of
 * every ball that moved. Creation charges through makePushball and every deletion path refunds
 * through deletedBall. onDisable writes the whole list back to the same file.
 */
package me.dallador.pushball;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.minecraft.server.Packet40EntityMetadata;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class Pushball extends JavaPlugin {
	
	/**
	 * Set only by setupEconomy when Vault offers an Economy provider, otherwise null; it is used
	 * only while usingEconomy is true.
	 */
	public static Economy econ = null;
	/**
	 * True only when Vault supplied a provider and the config key use_economy is true.
	 */
	public static boolean usingEconomy;
	/**
	 * Price and refund stay 0 unless economy is in use, and /pb prices shows whatever they hold.
	 */
	int ballPrice = 0;
	int ballRefund = 0;
	/**
	 * Ticks between ball updates; a config value below 1 becomes 5.
	 */
	int SPEED = 0;
	/**
	 * A limit below 1 in the config becomes Integer.MAX_VALUE, so 0 or a negative number means no
	 * limit.
	 */
	int MAX_PUSHBALLS = 0;
	int MAX_PUSHBALLS_PER_PLAYER = 0;
	Metrics metrics;
	/**
	 * Every live ball in creation order; lookups are linear scans, and the whole list is the unit
	 * that is saved and loaded.
	 */
	ArrayList<Ball> pushballs = new ArrayList<Ball>();
	HashMap<String, Location> playerLocations = new HashMap<String, Location>();
	
	public void onEnable() {
		try {
			// A metrics failure is only logged, and enabling goes on.
			metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e1) {
			getServer().getLogger().info("metrics failed");
		}
		
		// Writes the bundled config.yml if none exists, so the reads below have values to find.
		saveDefaultConfig();
		File file = new File(getDataFolder()+File.separator+"pushballs.bin");
		File directory = this.getDataFolder();
		
		// Price and refund are read only when Vault succeeded and use_economy is on; otherwise
		// both stay 0.
		if(setupEconomy()) {
			usingEconomy = getConfig().getBoolean("use_economy");
			if(usingEconomy) {
				ballPrice = getConfig().getInt("pushball_create_price");
				ballRefund = getConfig().getInt("pushball_delete_refund");
			}
		}else {
			getServer().getLogger().info("Could not load vault economy");
			usingEconomy = false;
		}
		
		SPEED = getConfig().getInt("ticks_per_update");
		if(SPEED < 1) {
			SPEED = 5;
		}
		MAX_PUSHBALLS = getConfig().getInt("max_pushballs");
		if(MAX_PUSHBALLS < 1) {
			MAX_PUSHBALLS = Integer.MAX_VALUE;
		}
		MAX_PUSHBALLS_PER_PLAYER = getConfig().getInt("max_pushballs_per_player");
		if(MAX_PUSHBALLS_PER_PLAYER < 1) {
			MAX_PUSHBALLS_PER_PLAYER = Integer.MAX_VALUE;
		}
		
		// createNewFile does nothing when the file already exists. A freshly created empty file
		// makes ObjectInputStream throw on its missing header, so load returns null and the list
		// is reset to empty below.
		try {
			directory.mkdirs();
			file.createNewFile();
		}catch(IOException e) {
			e.printStackTrace();
		}
		
		if(file.exists()) {
			pushballs = load(getDataFolder()+File.separator+"pushballs.bin");
			if(pushballs == null) {
				pushballs = new ArrayList<Ball>();
			}
		}
		
		getLogger().info("Loaded "+pushballs.size()+" Pushballs");
		this.getLogger().info("using economy: "+usingEconomy);
		
		// Both listeners receive this plugin instance and so share its list and helpers.
		this.getServer().getPluginManager().registerEvents(new PushballPlayerListener(this), this);
		this.getServer().getPluginManager().registerEvents(new PushballBlockListener(this), this);
		
		this.getLogger().info("Pushball V"+this.getDescription().getVersion()+" has been Enabled");
		
		// Both the first delay and the period are SPEED ticks, and the task runs on the server
		// thread. For example, ticks_per_update 5 gives a first run after 5 ticks and then one
		// every 5 ticks, which is four updates a second at 20 ticks per second.
		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				updateBalls();
			}
		}, SPEED, SPEED);
	}
	
	public void onDisable() {
		// Overwrites pushballs.bin with the current list; errors are printed, not thrown.
		save(pushballs, getDataFolder()+File.separator+"pushballs.bin");
		this.getLogger().info("Pushball V"+this.getDescription().getVersion()+" has been Disabled");
	}
	/**
	 * Returns false when Vault is absent, no Economy is registered, or the provider is null, and
	 * stores the provider in econ as a side effect.
	 */
	private boolean setupEconomy()
	{
	    if (getServer().getPluginManager().getPlugin("Vault") == null) {
	        return false;
	    }
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) {
	        return false;
	    }
	    econ = rsp.getProvider();
	    return econ != null;
	}
	
	/**
	 * Runs on the server thread every SPEED ticks. Ball.update returns whether the ball moved, and
	 * only then is its rider, if online, teleported onto the ball's new block in the world named
	 * by b.world.
	 */
	public void updateBalls() {
		for(int i = 0; i < pushballs.size(); i++) {
			Ball b = pushballs.get(i);
			
			boolean moved = b.update(this);
			
			if(moved) {
				Player p = getRider(b);
				
				if(p != null) {
					sitDown(p, getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z));
				}
			}
		}
	}
	
	/**
	 * Moves the player to the centre of the block while keeping their facing. For a block at (10,
	 * 64, -3) the player lands at (10.5, 64.5, -2.5). Flight is allowed and switched on first. The
	 * same entity-metadata packet, built from a PushballDataWatcher with flag byte 0x04, is then
	 * sent through the CraftBukkit handle to every online player, the rider included.
	 */
	public void sitDown(Player player, Block block) {
		player.setAllowFlight(true);
		player.setFlying(true);
		Location loc = block.getLocation();
		loc.add(0.5, 0.5, 0.5);
		loc.setPitch(player.getLocation().getPitch());
		loc.setYaw(player.getLocation().getYaw());
		player.teleport(loc);
		Packet40EntityMetadata packet = new Packet40EntityMetadata(player.getEntityId(), new PushballDataWatcher((byte) 0x04), false);
        for(Player p : getServer().getOnlinePlayers()) {
             CraftPlayer cPlayer = (CraftPlayer) p;
             cPlayer.getHandle().netServerHandler.sendPacket(packet);
        }
	}
	
	/**
	 * The online player riding the ball, or null. An empty rider name means nobody rides it and is
	 * never looked up, since a name lookup could match some other player.
	 */
	public Player getRider(Ball b) {
		return "".equals(b.rider) ? null : getServer().getPlayer(b.rider);
	}
	
	/**
	 * Undoes the flight and metadata changes of sitDown, using flag byte 0x00, and clears
	 * sneaking; it does not move the player.
	 */
	public void standUp(Player player) {
		// A ball that nobody rides has no rider to stand up.
		if(player == null) return;
		player.setFlying(false);
		player.setAllowFlight(false);
		Packet40EntityMetadata packet = new Packet40EntityMetadata(player.getEntityId(), new PushballDataWatcher((byte) 0x00), false);
        for(Player p : getServer().getOnlinePlayers()) {
             CraftPlayer cPlayer = (CraftPlayer) p;
             cPlayer.getHandle().netServerHandler.sendPacket(packet);
        }
        player.setSneaking(false);
	}
	
	/**
	 * Returns the first ball whose stored block coordinates equal x, y and z exactly, or null.
	 */
	public Ball isPushball(int x, int y, int z) {
		for(int i = 0; i < pushballs.size(); i++) {
			Ball b = pushballs.get(i);
			if(b.x == x && b.y == y && b.z == z) {
				return b;
			}
		}
		
		return null;
	}
	
	/**
	 * Writes the list as one serialized object, so every Ball in it must be serializable for the
	 * write to succeed.
	 */
	public void save(ArrayList<Ball> map, String path) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream (new FileOutputStream (path));
			oos.writeObject (map);
			oos.flush();
			oos.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads back the single object written by save. A missing, empty or unreadable file is caught,
	 * printed, and returned as null, which onEnable turns into an empty list.
	 */
	public ArrayList<Ball> load(String path) {
		try (FileInputStream in = new FileInputStream (path)) {
			ObjectInputStream ois = new ObjectInputStream (in);
			Object result = ois.readObject();
			ois.close();
			return (ArrayList<Ball>) result;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The global cap is checked first. Otherwise the method counts balls whose creator matches the
	 * player's name, ignoring case. With a per-player limit of 3, owning 3 balls returns true and
	 * owning 2 returns false.
	 */
	public boolean pushballLimitReached(Player p) {
		if(pushballs.size() >= MAX_PUSHBALLS) {
			return true;
		}
		int num_of_balls = 0;
		for(int i = 0; i < pushballs.size(); i++) {
			Ball b = pushballs.get(i);
			if(b.creator.equalsIgnoreCase(p.getName())) {
				num_of_balls++;
			}
		}
		if(num_of_balls >= MAX_PUSHBALLS_PER_PLAYER) {
			return true;
		}
		return false;
	}
	
	/**
	 * Needs exactly two arguments, "create" and the name. The target block must be within 100
	 * blocks, not already a ball, solid, not liquid, and not sand or gravel. The per-player and
	 * global limits and name uniqueness are checked last, and only then is the price taken.
	 * Always returns true.
	 */
	public boolean create(CommandSender sender, String[] args) {
		if(sender.hasPermission("pushball.create")) {
			// Only an argument count of exactly two passes.
			if(args.length > 1 && args.length <= 2) {
				if(sender instanceof Player) {
					Player player = (Player) sender;
					// With a null transparent set, only air is looked through, up to 100 blocks.
					Block look = player.getTargetBlock(null, 100);
					// Out of range the target is air, which has no server block type to ask.
					if(look != null && look.getTypeId() != 0) {
						Ball b = isPushball(look.getLocation().getBlockX(), look.getLocation().getBlockY(), look.getLocation().getBlockZ());
						if(b == null) {
							// Solidity and liquidity come from the server's own block table,
							// indexed by the type id.
							if(net.minecraft.server.Block.byId[look.getTypeId()].material.isSolid()) {
								if(!net.minecraft.server.Block.byId[look.getTypeId()].material.isLiquid()) {
									if(look.getType() == Material.SAND || look.getType() == Material.GRAVEL) {
										player.sendMessage(ChatColor.RED+"Pushballs cannot be sand or gravel");
									}else {
										if(!pushballLimitReached(player)) {
											// Names are compared ignoring case, so an existing
											// "Alpha" blocks a new "alpha".
											boolean make = true;
											for(int i = 0; i < pushballs.size(); i++) {
												Ball ball = pushballs.get(i);
												if(ball.name.equalsIgnoreCase(args[1])) {
													make = false;
												}
											}
											if(make) {
												// The price is taken only once every check has passed.
												if(!makePushball(player)) {
													return true;
												}
												Ball pushball = new Ball(look, player, args[1]);
												// Power 0 gives the explosion effect at the ball
												// block and at the block above it.
												getServer().getWorld(pushball.world).createExplosion(pushball.x, pushball.y, pushball.z, 0F);
												getServer().getWorld(pushball.world).createExplosion(pushball.x, pushball.y+1, pushball.z, 0F);
												pushballs.add(pushball);
												player.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.GOLD+" has been created!");
											}else {
												player.sendMessage(ChatColor.RED+"A pushball called "+ChatColor.GREEN+args[1]+ChatColor.RED+" has already been created");
											}
										}else {
											player.sendMessage(ChatColor.RED+"Pushball Limit Reached");
										}
									}
								}else {
									player.sendMessage(ChatColor.RED+"Pushballs cannot be liquid");
								}
							}else {
								player.sendMessage(ChatColor.RED+"Pushballs have to be solid blocks");
							}
						}else {
							player.sendMessage(ChatColor.RED+"That is already a pushball!");
						}
					}else {
						player.sendMessage(ChatColor.RED+"The block you are looking at is too far away");
					}
				}
			}else {
				sender.sendMessage(ChatColor.RED+"/pb create <name>");
			}
		}else {
			sender.sendMessage(ChatColor.RED+"You need permissions node pushball.create to use this command");
		}
		return true;
	}
	
	/**
	 * Refunds by player name whether or not the player is online. The message goes only to an
	 * online player, and a failed deposit is also logged.
	 */
	public void deletedBall(String playername) {
		if(usingEconomy) {
			EconomyResponse r = econ.depositPlayer(playername, ballRefund);
			if(r.transactionSuccess()) {
				Player p = this.getServer().getPlayer(playername);
				if(p != null) {
					p.sendMessage(ChatColor.GREEN+"you were refunded "+ChatColor.GOLD+ballRefund+econ.currencyNamePlural()+ChatColor.GREEN+" because the pushball you made was destroyed");
				}
			}else {
				Player p = this.getServer().getPlayer(playername);
				if(p != null) {
					p.sendMessage(ChatColor.RED+"An error occurred with the refund please contact an admin");
				}
				this.getServer().getLogger().info("player "+playername+" did not get refunded due to an error");
			}
		}
	}
	
	/**
	 * Returns true without charging when economy is off. Otherwise the balance is checked before
	 * the withdrawal. For example, a price of 50 against a balance of 40 returns false with a
	 * message, and nothing is withdrawn.
	 */
	public boolean makePushball(Player p) {
		if(usingEconomy) {
			double balance = econ.getBalance(p.getName());
			if(balance >= ballPrice) {
				EconomyResponse r = econ.withdrawPlayer(p.getName(), ballPrice);
				if(r.transactionSuccess()) {
					p.sendMessage(ChatColor.RED+"You have been charged "+ballPrice+econ.currencyNamePlural()+" to make a pushball");
					return true;
				}else {
					p.sendMessage(ChatColor.RED+"An error occurred with the transaction");
					return false;
				}
			}else {
				p.sendMessage(ChatColor.RED+"You do not have enough "+econ.currencyNamePlural()+" to make a pushball");
				return false;
			}
		}
		return true;
	}

	/**
	 * Each subcommand is a separate if on args[0], compared ignoring case. Any branch that does
	 * not return reaches the final return true, so the method always reports the command as
	 * handled.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("pb") || cmd.getName().equalsIgnoreCase("pushball")) {
			if(args.length <= 0) {
				sender.sendMessage(ChatColor.GOLD+"_____.oO "+"Pushball"+" Oo.___");
				sender.sendMessage(ChatColor.GOLD+"Author: "+ChatColor.GREEN+"exampleauthor");
				sender.sendMessage(ChatColor.GOLD+"Version: "+ChatColor.GREEN+"V"+this.getDescription().getVersion());
				sender.sendMessage(ChatColor.GOLD+"Use the command "+ChatColor.GREEN+"/pb help"+ChatColor.GOLD+" to display help");
				return true;
			}
			// Each ball is removed in the same order as single deletes: the rider stands up, the
			// creator is refunded, the block breaks naturally, the effect plays, and the entry
			// leaves the list.
			if(args[0].equalsIgnoreCase("deleteAll")) {
				if(sender.hasPermission("pushball.delete.all")) {
					if(args.length > 0 && args.length <= 1) {
						// the index stays at 0, so every pass removes the first remaining ball
						for(int i = 0; i < pushballs.size();) {
							Ball b = pushballs.get(i);
							standUp(getRider(b));
							deletedBall(b.creator);
							Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
							block.breakNaturally();
							getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
							getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0F);
							pushballs.remove(i);
						}
						getServer().broadcastMessage(ChatColor.GREEN+sender.getName()+ChatColor.RED+" has deleted All Pushballs");
						return true;
					}else {
						sender.sendMessage(ChatColor.RED+"/pb deleteAll");
					}
				}else {
					sender.sendMessage(ChatColor.RED+"You need permissions node pushball.delete.all to use this command");
				}
			}
			// Holders of pushball.delete.all may delete any ball, either the one they look at (no
			// name) or one by name; holders of pushball.delete.own are limited to balls they
			// created.
			if(args[0].equalsIgnoreCase("delete")) {
				if(sender.hasPermission("pushball.delete.all")) {
					if(args.length > 0 && args.length <= 1) {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							Block look = player.getTargetBlock(null, 100);
							if(look != null) {
								Ball b = isPushball(look.getLocation().getBlockX(), look.getLocation().getBlockY(), look.getLocation().getBlockZ());
								if(b != null) {
									// The target ball is found again in the list by name, which
									// create keeps unique ignoring case, so the matching index can
									// be removed.
									for(int i = 0; i < pushballs.size(); i++) {
										if(pushballs.get(i).name.equalsIgnoreCase(b.name)) {
											Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
											standUp(getRider(b));
											deletedBall(b.creator);
											block.breakNaturally();
											getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
											getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0F);
											pushballs.remove(i);
											player.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+b.name+ChatColor.GOLD+" has been deleted");
										}
									}
									return true;
								}else {
									player.sendMessage(ChatColor.RED+"That not a a pushball!");
								}
							}else {
								player.sendMessage(ChatColor.RED+"The block you are looking at is too far away");
							}
						}else {
							sender.sendMessage(ChatColor.RED+"Sorry, you have to be a player to run that command");
						}
					}else if(args.length > 1 && args.length <= 2) {
						for(int i = 0; i < pushballs.size(); i++) {
							if(pushballs.get(i).name.equalsIgnoreCase(args[1])) {
								Ball b = pushballs.get(i);
									Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
									standUp(getRider(b));
									deletedBall(b.creator);
									block.breakNaturally();
									getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
									getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0F);
									pushballs.remove(i);
									sender.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.GOLD+" has been deleted");
									return true;
								}
							}
					}else {
						sender.sendMessage(ChatColor.RED+"/pb delete || /pb delete <name>");
					}
				}else if(sender.hasPermission("pushball.delete.own")) {
					if(args.length > 0 && args.length <= 1) {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							Block look = player.getTargetBlock(null, 100);
							if(look != null) {
								Ball b = isPushball(look.getLocation().getBlockX(), look.getLocation().getBlockY(), look.getLocation().getBlockZ());
								if(b != null) {
									if(b.creator.equalsIgnoreCase(player.getName())) {
											for(int i = 0; i < pushballs.size(); i++) {
												if(pushballs.get(i).name.equalsIgnoreCase(b.name)) {
													Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
													standUp(getRider(b));
													deletedBall(b.creator);
													block.breakNaturally();
													getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
													getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0F);
													pushballs.remove(i);
													player.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+b.name+ChatColor.GOLD+" has been deleted");
												}
											}
											return true;
									}
								}else {
									player.sendMessage(ChatColor.RED+"That not a a pushball!");
								}
							}else {
								player.sendMessage(ChatColor.RED+"The block you are looking at is too far away");
							}
						}else {
							sender.sendMessage(ChatColor.RED+"Sorry, you have to be a player to run that command");
						}
					}else if(args.length > 1 && args.length <= 2) {
						if(sender instanceof Player) {
							Player player = (Player) sender;
							for(int i = 0; i < pushballs.size(); i++) {
								if(pushballs.get(i).name.equalsIgnoreCase(args[1])) {
									Ball b = pushballs.get(i);
									// A ball with that name owned by someone else ends the command
									// with a refusal, and nothing is removed.
									if(b.creator.equalsIgnoreCase(player.getName())) {
										Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
										standUp(getRider(b));
										deletedBall(b.creator);
										block.breakNaturally();
										getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
										getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0F);
										pushballs.remove(i);
										player.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.GOLD+" has been deleted");
										return true;
									}else {
										player.sendMessage(ChatColor.RED+"You do not have permission to destroy that pushball");
										return true;
									}
								}
							}
							// Reached only when no ball in the list has the given name.
							sender.sendMessage(ChatColor.RED+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.RED+" Does not Exist");
							return true;
						}
					}else {
						sender.sendMessage(ChatColor.RED+"/pb delete || /pb delete <name>");
					}
				}else {
					sender.sendMessage(ChatColor.RED+"You need permissions node pushball.delete.single to use this command");
				}
			}
			// create checks the permission and arguments itself; this branch only turns away the
			// console.
			if(args[0].equalsIgnoreCase("create")) {
				if(sender instanceof Player) {
					return create(sender, args);
				}else {
					sender.sendMessage(ChatColor.RED+"You must be a player to create a pushball");
				}
			}
			// Shows the stored price and refund, which read 0 when economy is off.
			if(args[0].equalsIgnoreCase("prices")) {
				if(args.length == 1) {
					sender.sendMessage(ChatColor.GOLD+"_____.oO "+ChatColor.GREEN+"Pushball Prices"+ChatColor.GOLD+" Oo._____");
					sender.sendMessage(ChatColor.GOLD+"Create Ball Price: "+ChatColor.GREEN+ballPrice);
					sender.sendMessage(ChatColor.GOLD+"Refund from Ball: "+ChatColor.GREEN+ballRefund);
				}else {
					sender.sendMessage(ChatColor.RED+"/pb prices");
				}
			}
			if(args[0].equalsIgnoreCase("name")) {
				if(args.length == 1) {
					if(sender instanceof Player) {
						Player p = (Player) sender;
						// Same 100-block look-up as create; the ball is matched by the looked-at
						// block's coordinates.
						Block look = p.getTargetBlock(null, 100);
						if(look != null) {
							Ball b = isPushball(look.getLocation().getBlockX(), look.getLocation().getBlockY(), look.getLocation().getBlockZ());
							if(b != null) {
								p.sendMessage(ChatColor.GREEN+"That pushball is called "+ChatColor.GOLD+b.name);
							}else {
								p.sendMessage(ChatColor.RED+"That is not a pushball");
							}
						}else {
							p.sendMessage(ChatColor.RED+"That Block is too far away or there is no block where you are looking");
						}
					}else {
						sender.sendMessage(ChatColor.RED+"You must be a player to get the name of a pushball");
					}
				}else {
					sender.sendMessage(ChatColor.RED+"/pb name");
				}
			}
			// Builds one line of names, each followed by ", ". Two balls named a and b give "a, b,
			// ", and an empty list prints only the label.
			if(args[0].equalsIgnoreCase("list")) {
				if(sender.hasPermission("pushball.list")) {
					if(args.length > 0 && args.length <= 1) {
						String list = "";
						for(int i = 0; i < pushballs.size(); i++) {
							list += pushballs.get(i).name+", ";
						}
						sender.sendMessage(ChatColor.GOLD+"Pushballs: "+ChatColor.GREEN+list);
						return true;
					}else {
						sender.sendMessage(ChatColor.RED+"/pb list");
					}
				}else {
					sender.sendMessage(ChatColor.RED+"You need permissions node pushball.list to use this command");
				}
			}
			if(args[0].equalsIgnoreCase("help")) {
				// The help text is shown only to holders of pushball.help and only for exactly one
				// argument.
				if(sender.hasPermission("pushball.help")) {
					if(args.length > 0 && args.length <= 1) {
						sender.sendMessage(ChatColor.GOLD+"_____.oO "+"Pushball Help"+" Oo._____");
						sender.sendMessage(ChatColor.GOLD+"/pb create <name> "+ChatColor.GREEN+"- creates a pushball where your looking");
						sender.sendMessage(ChatColor.GOLD+"/pb delete <name> "+ChatColor.GREEN+"- deletes a pushball by name");
						sender.sendMessage(ChatColor.GOLD+"/pb delete "+ChatColor.GREEN+"- deletes a pushball where your looking");
						sender.sendMessage(ChatColor.GOLD+"/pb deleteAll "+ChatColor.GREEN+"- deletes all pushballs");
						sender.sendMessage(ChatColor.GOLD+"/pb list "+ChatColor.GREEN+"- lists all the pushballs names");
						sender.sendMessage(ChatColor.GOLD+"/pb help "+ChatColor.GREEN+"- displays this");
						sender.sendMessage(ChatColor.GOLD+"/pb name "+ChatColor.GREEN+"- displays the name of the pushball your looking at");
						sender.sendMessage(ChatColor.GOLD+"/pb prices "+ChatColor.GREEN+"- displays prices of creating a pushball");
						return true;
					}else {
						sender.sendMessage(ChatColor.RED+"/pb help");
					}
				}else {
					sender.sendMessage(ChatColor.RED+"You need permissions node pushball.help to use this command");
				}
			}
		}
		return true;
	}
	
}
