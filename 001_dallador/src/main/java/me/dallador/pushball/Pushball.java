/*
 * Runs the Pushball plugin. On enable it reads the config, optionally hooks a Vault economy,
 * restores balls, player stats and arenas from serialized files in the data folder, and schedules
 * update on the main thread every SPEED ticks to advance each arena and then each ball. Commands
 * under /pb or /pushball go through onCommand, which checks permissions and argument counts and
 * then changes the three name-keyed maps. Ball creation charges through makePushball and ball
 * removal refunds through deleteBall. Arenas are built from a player's Selector selection and
 * checked against existing arenas for overlap. On disable every game is stopped and the maps are
 * written back to disk.
 */
package me.dallador.pushball;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import me.dallador.pushball.arena.Arena;
import me.dallador.pushball.arena.Goal;
import me.dallador.pushball.arena.GoalDenyReason;
import me.dallador.selectionapi.Selection;
import me.dallador.selectionapi.Selector;
import me.dallador.selectionapi.exception.SelectionException;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

/**
 * Bukkit creates one instance from plugin.yml and calls onEnable and onDisable on it; all state
 * below lives on that instance except the two static economy fields.
 */
public class Pushball extends JavaPlugin {

	/**
	 * Static, so it is reachable as Pushball.econ without a plugin instance; it stays null unless
	 * setupEconomy finds a provider, and every use of it in this class sits behind a usingEconomy
	 * check or inside the successful setup branch.
	 */
	public static Economy econ = null;
	/**
	 * Starts false and is set from use_economy in onEnable, then cleared again if no provider can
	 * be hooked; makePushball and deletedBall only move money while it is true.
	 */
	public static boolean usingEconomy = false;
	/**
	 * Item id handed out by /pb wand; onEnable overwrites it with the same id it gives the
	 * Selector, so the wand item and the selection tool are the same.
	 */
	public int selectorid = 280;
	
	/**
	 * Both amounts are read from config only when an economy provider was hooked; otherwise they
	 * stay 0, which is also what /pb prices then shows.
	 */
	int ballPrice = 0;
	int ballRefund = 0;
	
	/**
	 * Ticks between update runs; onEnable schedules the repeating task with this value as both
	 * delay and period, so changing the field later does not reschedule the task.
	 */
	public int SPEED = 0;
	/**
	 * Config values below 1 become Integer.MAX_VALUE, so 0 means no limit; pushballLimitReached
	 * compares against these two.
	 */
	int MAX_PUSHBALLS = 0;
	int MAX_PUSHBALLS_PER_PLAYER = 0;
	
	Metrics metrics;
	
	/**
	 * The three persisted maps are keyed by name: arenas by the name given to createArena, balls
	 * by their own name and players by PushballPlayer.name. load replaces these instances with the
	 * deserialized ones.
	 */
	HashMap<String, Arena> arenas = new HashMap<String, Arena>();
	HashMap<String, Ball> pushballs = new HashMap<String, Ball>();
	HashMap<String, PushballPlayer> playerinfo = new HashMap<String, PushballPlayer>();
	HashMap<String, Location> playerLocations = new HashMap<String, Location>();
	
	/**
	 * Block type ids that isSolid reports as not solid; the literal 0 is the same id that /pb
	 * select and /pb set ball treat as no block in reach.
	 */
	static final int[] nonSolidIds = {0, Material.TORCH.getId(),
		Material.RED_ROSE.getId(), Material.YELLOW_FLOWER.getId(),
		Material.LONG_GRASS.getId(), Material.RAILS.getId(),
		Material.POWERED_RAIL.getId(), Material.DETECTOR_RAIL.getId(),
		Material.FIRE.getId(), Material.VINE.getId(), 
		Material.WEB.getId(), Material.REDSTONE_WIRE.getId(),
		Material.REDSTONE_TORCH_ON.getId(), Material.REDSTONE_TORCH_OFF.getId(),
		Material.DEAD_BUSH.getId(), Material.SAPLING.getId(),
		Material.LADDER.getId()
		};
		
	/**
	 * Only these ids make isLiquid return true; create rejects a match with its own message.
	 */
	static final int liquidIds[] = {Material.WATER.getId(), Material.LAVA.getId()};
	
	/**
	 * Tracks each player's two selection points; created in onEnable with the configured tool id
	 * and the pushball.select permission, and read by createArena and by set goal1/goal2.
	 */
	Selector selector;
	
	@Override
	public void onEnable(){
		// Copies the bundled default config into the data folder when none is there yet; an
		// existing config is left unchanged.
		saveDefaultConfig();
		
		File directory = getDataFolder();
		
		// On first run the folder is created and the still-empty field maps are written, so
		// pushballs.bin, playerinfo.bin and arenas.bin exist before load reads them.
		if(!directory.exists()){
			directory.mkdirs();
			save();
		}
		
		usingEconomy = getConfig().getBoolean("use_economy");
		
		// ballPrice and ballRefund are read only inside the successful setup branch, so without a
		// hooked provider both stay 0.
		if(usingEconomy){
			if(setupEconomy()){
				ballPrice = getConfig().getInt("pushball_create_price");
				ballRefund = getConfig().getInt("pushball_delete_refund");
	
				if("".equals(econ.currencyNamePlural()) && "".equals(econ.currencyNameSingular()))
					usingEconomy = false;

			}else{
				getServer().getLogger().info("Could not load vault economy");
				usingEconomy = false;
			}
		}
		
		// Fallbacks: a ticks_per_update of 0 or less becomes 3, and a max_pushballs of 0 or less
		// becomes Integer.MAX_VALUE. A missing key reads as 0, so it gives an update every 3 ticks
		// and no ball limit.
		SPEED = getConfig().getInt("ticks_per_update");
		if(SPEED < 1)SPEED = 3;
		MAX_PUSHBALLS = getConfig().getInt("max_pushballs");
		if(MAX_PUSHBALLS < 1)MAX_PUSHBALLS = Integer.MAX_VALUE;
		MAX_PUSHBALLS_PER_PLAYER = getConfig().getInt("max_pushballs_per_player");
		if(MAX_PUSHBALLS_PER_PLAYER < 1)MAX_PUSHBALLS_PER_PLAYER = Integer.MAX_VALUE;
		// A selection_tool of 0 or less falls back to 280, and the resulting id goes to both the
		// Selector and selectorid.
		int select = getConfig().getInt("selection_tool");
		if(select <= 0)select = 280;
		selector = new Selector(this, select, "pushball.select");
		selectorid = select;
		
		// load runs before the listener is registered and before the update task is scheduled, so
		// the first event and the first tick already work on the restored maps.
		load();
		getLogger().info("using economy: " + usingEconomy);
		getServer().getPluginManager().registerEvents(new PushballEventListener(this), this);
		
		// With auto_update on, an Updater is started for the plugin's own jar; the instance is not
		// kept.
		if(getConfig().getBoolean("auto_update"))
			new Updater(this, "pushball", getFile(), Updater.UpdateType.DEFAULT, true);
		
		getLogger().info("Pushball V" + this.getDescription().getVersion() + " has been Enabled");
		// scheduleSyncRepeatingTask runs update on the main server thread, the same thread that
		// runs onCommand, so the maps are shared without locking. The first run comes after SPEED
		// ticks and then every SPEED ticks; SPEED 3 gives about 6.7 updates per second at 20 ticks
		// per second.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				update();
			}
		}, SPEED, SPEED);
	}
	
	/**
	 * Each file is read on its own. A missing or unreadable file gives null and is replaced by an
	 * empty map, so one bad file does not stop the other two from loading.
	 */
	public void load(){
		pushballs = load(getDataFolder() + File.separator + "pushballs.bin");
		
		if(pushballs == null) pushballs = new HashMap<String, Ball>();
		
		playerinfo = load(getDataFolder() + File.separator + "playerinfo.bin");
		
		if(playerinfo == null) playerinfo = new HashMap<String, PushballPlayer>();
		
		arenas = load(getDataFolder() + File.separator + "arenas.bin");
		
		if(arenas == null) arenas = new HashMap<String, Arena>();
		
		// Runs only after all three maps are assigned, so each arena's takeListedBall call gets
		// the plugin with its balls already restored.
		for(Arena a : arenas.values()) a.takeListedBall(this);
		
		getServer().getLogger().info("[Pushball] loaded " + pushballs.size() + " balls, " + playerinfo.size() + " players and " + arenas.size() + " arenas");
	}
	
	/**
	 * Writes the three maps with Java serialization into the data folder and overwrites the
	 * previous files, so Ball, PushballPlayer and Arena must stay serializable and readable by
	 * load.
	 */
	public void save(){
		save(pushballs, getDataFolder() + File.separator + "pushballs.bin");
		save(playerinfo, getDataFolder() + File.separator + "playerinfo.bin");
		save(arenas, getDataFolder() + File.separator + "arenas.bin");
	}
	
	/**
	 * Copies the key set to an array first, so the loop does not walk the map's own iterator while
	 * stopGame runs for each arena.
	 */
	public void stopAllGames(){
		String[] keys = arenas.keySet().toArray(new String[0]);
		for(int i=0;i<arenas.size();i++){
			Arena b = arenas.get(keys[i]);
			b.stopGame(this);
		}
	}
	
	@Override
	public void onDisable(){
		// Games are stopped before save, so the state written to arenas.bin is that of stopped
		// arenas.
		stopAllGames();
		
		save();
		
		getLogger().info("Pushball V" + this.getDescription().getVersion() + " has been Disabled");
	}
	
	/**
	 * Returns false unless the Vault plugin is installed and an Economy service is registered; on
	 * success the provider is stored in the static econ.
	 */
	private boolean setupEconomy() {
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
	 * Each tick advances every arena first and then every ball, and both loops walk a copied key
	 * array. A key whose ball is null is dropped from the map here.
	 */
	public void update(){//update all the arenas and balls
		String[] keys = arenas.keySet().toArray(new String[0]);
		for(int i=0;i<arenas.size();i++){
			Arena b = arenas.get(keys[i]);
			b.update(this);
		}
		keys = pushballs.keySet().toArray(new String[0]);
		for(int i=0;i<pushballs.size();i++){
			Ball b = pushballs.get(keys[i]);
			if(b!=null)b.update(this);
			else pushballs.remove(keys[i]);
		}
	}
	
	/**
	 * Linear scan that returns the first ball whose stored block coordinates equal x, y and z.
	 * Only the three coordinates are compared, and null means no ball was found there.
	 */
	public Ball isPushball(int x, int y, int z){
		String[] keys = pushballs.keySet().toArray(new String[0]);
		for(int i=0;i<pushballs.size();i++){
			Ball b = pushballs.get(keys[i]);
			if(b.x == x && b.y == y && b.z == z)return b;
		}
		
		return null;
	}
	
	/**
	 * Serializes one object to path. Any exception is printed to the console and swallowed, so
	 * callers get no signal that a write failed.
	 */
	public void save(Object map, String path){//save
		try{
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
		    
		    oos.writeObject(map);
		    oos.flush();
		    oos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file does not exist or when opening, reading or deserializing throws.
	 * The cast to T is unchecked, so no type check happens inside this method.
	 */
	public <T> T load(String path){
		File f = new File(path);
		if(!f.exists())return null;
		try(FileInputStream in = new FileInputStream(path)){
			ObjectInputStream ois = new ObjectInputStream(in);
			Object result = ois.readObject();
			ois.close();
			return (T)result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The limit is reached when the number of balls equals or exceeds MAX_PUSHBALLS, or when the
	 * balls the player created, matched by name ignoring case, reach MAX_PUSHBALLS_PER_PLAYER.
	 */
	public boolean pushballLimitReached(Player p){
		if(pushballs.size() >= MAX_PUSHBALLS)
			return true;
		// Counts this player's balls again on every call. For example, with
		// max_pushballs_per_player at 3, a player with 3 existing balls gets true; after one is
		// deleted the count is 2 and creation is allowed again. The global check runs first, so a
		// full server refuses everyone.
		int made = 0;
		for(Ball b : pushballs.values())
			if(b.creator.equalsIgnoreCase(p.getName()))made++;
		if(made >= MAX_PUSHBALLS_PER_PLAYER)
			return true;
		return false;
	}
	
	/**
	 * Matches PushballPlayer.name ignoring case, so "ABC" and "abc" share one record. When nothing
	 * matches, a new record is stored under the given name and returned, so this never returns
	 * null and every call registers the name.
	 */
	public PushballPlayer getPushballPlayer(String name){
		String[] keys = playerinfo.keySet().toArray(new String[0]);
		for(int i=0;i<playerinfo.size();i++){
			PushballPlayer p = playerinfo.get(keys[i]);
			if(p.name.equalsIgnoreCase(name))
				return p;
		}
		PushballPlayer player = new PushballPlayer(name);
		playerinfo.put(player.name, player);
		return player;
	}
	
	/**
	 * Returns false when the block's type id is in nonSolidIds and true for every other type, so
	 * the listed ids are the ones treated as not solid for ball creation.
	 */
	public static boolean isSolid(Block b){
		int type = b.getTypeId();
		for(int i=0;i<nonSolidIds.length;i++){
			if(nonSolidIds[i] == type)return false;
		}
		return true;
	}
	
	/**
	 * True only for the ids in liquidIds.
	 */
	public static boolean isLiquid(Block b){
		int type = b.getTypeId();
		for(int i=0;i<liquidIds.length;i++){
			if(liquidIds[i] == type)return true;
		}
		return false;
	}
	
	/**
	 * Expects exactly two arguments, the second being the ball name. The target block must be
	 * within 100 blocks, not already a ball, pass isSolid, not be liquid, sand or gravel, and the
	 * name must be unused; only then is the price taken.
	 */
	public boolean create(CommandSender sender, String[] args){
		if(sender.hasPermission("pushball.create.ball")){
			if(args.length > 1 && args.length <= 2){
				if(sender instanceof Player){
					Player player = (Player) sender;
					// A null transparent set makes only air see-through, and 100 is the maximum
					// reach in blocks.
					Block look = player.getTargetBlock(null, 100);
					if(look != null){
						Ball b = isPushball(look.getLocation().getBlockX(), 
								look.getLocation().getBlockY(), look.getLocation().getBlockZ());
						// The checks run in order, and the first one that fails sends its message
						// and ends the command, so at most one error is shown.
						if(b == null){
							if(isSolid(look)){
								if(!isLiquid(look)){
									if(look.getType() != Material.SAND && look.getType() != Material.GRAVEL){
										if(!pushballLimitReached(player)){
											// The name-clash test is an exact key lookup, so two
											// names that differ only in case are both accepted.
											Ball ball = pushballs.get(args[1]);
											if(ball == null){
												// Payment happens here, after every other check, so
												// a rejected request is never charged. If
												// makePushball returns false, it has already told
												// the player why and no ball is made.
												if(!makePushball(player))return true;
												Ball pushball = new Ball(look, player.getName(), args[1]);
												// Two zero-power explosions, at the block and one
												// above it, give a sound and particle effect without
												// breaking blocks.
												getServer().getWorld(pushball.world).createExplosion(pushball.x, pushball.y, pushball.z, 0f);
												getServer().getWorld(pushball.world).createExplosion(pushball.x, pushball.y + 1, pushball.z, 0f);
												pushballs.put(pushball.name, pushball);
												player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + args[1] + 
														ChatColor.GOLD + " has been created!");
												// Adds to the creator's stats; getPushballPlayer
												// creates the record on first use.
												getPushballPlayer(player.getName()).pushballsMade++;
											}else{
												player.sendMessage(ChatColor.RED + "A pushball called " + ChatColor.GREEN + args[1] + 
														ChatColor.RED + " has already been created");
											}
										}else
											player.sendMessage(ChatColor.RED + "Pushball Limit Reached");
									}else
										player.sendMessage(ChatColor.RED + "Pushballs cannot be sand or gravel");
								}else
									player.sendMessage(ChatColor.RED + "Pushballs cannot be liquid");
							}else
								player.sendMessage(ChatColor.RED + "Pushballs have to be solid blocks");
						}else
							player.sendMessage(ChatColor.RED + "That is already a pushball!");
					}else
						player.sendMessage(ChatColor.RED + "The block you are looking at is too far away or not there");
				}
			}else
				sender.sendMessage(ChatColor.RED + "/pb create <name>");
		}else
			sender.sendMessage(ChatColor.RED + "You need permissions node pushball.create to use this command");
		return true;
	}
	
	/**
	 * Removes the arena by its name only; no game is stopped here.
	 */
	public void deleteArena(Arena a){
		arenas.remove(a.getName());
	}
	
	/**
	 * Refunds the creator, drops the block as an item with breakNaturally, plays the same two
	 * zero-power explosions as create, and only then removes the ball from pushballs by name.
	 */
	public void deleteBall(Ball b){
		Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
		deletedBall(b.creator);
		block.breakNaturally();
		getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0f);
		getServer().getWorld(b.world).createExplosion(b.x, b.y + 1, b.z, 0f);
		pushballs.remove(b.name);
	}
	
	/**
	 * Deposits ballRefund to the named account when the economy is on. An offline creator, for
	 * whom getPlayer returns null, is refunded because no permission can be checked. An online
	 * creator with pushball.paybypass gets nothing, the same bypass that makePushball uses to skip
	 * the charge.
	 */
	public void deletedBall(String playername){
		Player p = getServer().getPlayer(playername);
		if(usingEconomy && (p == null || !p.hasPermission("pushball.paybypass"))){
			EconomyResponse r = econ.depositPlayer(playername, ballRefund);
			// A failed deposit is logged by player name, and an offline player gets no message
			// either way.
			if(r.transactionSuccess()){
				if(p != null)p.sendMessage(ChatColor.GREEN + "you were refunded " + ChatColor.GOLD +
						ballRefund + econ.currencyNamePlural() + ChatColor.GREEN + 
						" because the pushball you made was destroyed");
			}else{
				if(p != null)
					p.sendMessage(ChatColor.RED + "An error occurred with the refund please contact an admin");
				getServer().getLogger().info("player " + 
						playername + " did not get refunded due to an error");
			}
		}
	}
	
	/**
	 * Returns true when nothing has to be paid: the economy is off or the player has
	 * pushball.paybypass. Otherwise the balance is checked before withdrawing. For example, a
	 * price of 50 with a balance of 40 sends the not-enough message and returns false, while a
	 * balance of 60 withdraws 50 and returns true.
	 */
	public boolean makePushball(Player p){
		if(usingEconomy && !p.hasPermission("pushball.paybypass")){
			double balance = econ.getBalance(p.getName());
			if(balance >= ballPrice){
				EconomyResponse r = econ.withdrawPlayer(p.getName(), ballPrice);
				if(r.transactionSuccess()){
					p.sendMessage(ChatColor.RED + "You have been charged " + ballPrice + econ.currencyNamePlural() + " to make a pushball");
					return true;
				}else{
					p.sendMessage(ChatColor.RED + "An error occurred with the transaction");
					return false;
				}
			}
			p.sendMessage(ChatColor.RED + "You do not have enough " + econ.currencyNamePlural() + " to make a pushball");
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String label, String[] args) {
		// Both command names are handled the same way, and every path returns true, so the server
		// never prints the command's usage text from plugin.yml.
		if(cmd.getName().equalsIgnoreCase("pb") || cmd.getName().equalsIgnoreCase("pushball")){
			// With no arguments the sender gets the banner, including the version from plugin.yml.
			if(args.length <= 0){
				sender.sendMessage(ChatColor.GOLD + "_____.oO Pushball Oo.___");
				sender.sendMessage(ChatColor.GOLD + "Author: " + ChatColor.GREEN + "ExampleAuthor");
				sender.sendMessage(ChatColor.GOLD + "Version: " + ChatColor.GREEN + "V" + this.getDescription().getVersion());
				sender.sendMessage(ChatColor.GOLD + "Use the command " + ChatColor.GREEN + "/pb help [page]" + ChatColor.GOLD + " to display help");
				return true;
			}else if(args[0].equalsIgnoreCase("deleteAll")){//deletes all
				if(args.length == 1){
					if(sender.hasPermission("pushball.delete.all")){
						// Balls are copied to a list first because deleteBall removes from
						// pushballs, and removing while iterating the map's values would throw
						// ConcurrentModificationException. Each deleted ball refunds its creator.
						ArrayList<Ball> balls = new ArrayList<Ball>();
						for(Ball b : pushballs.values())balls.add(b);
						for(Ball b : balls)deleteBall(b);
						getServer().broadcastMessage(ChatColor.GREEN + sender.getName() + ChatColor.RED + " has deleted All Pushballs");
						return true;
					}else
						sender.sendMessage(ChatColor.RED + "You need permissions node pushball.delete.all to use this command");
				}else
					sender.sendMessage(ChatColor.RED + "/pb deleteAll");
			}else if(args[0].equalsIgnoreCase("delete")){//delete
				// Holders of pushball.delete.all may delete any ball, either by aiming at it or by
				// its exact name. Without it, pushball.delete.own allows deleting only balls whose
				// creator matches the sender's name ignoring case.
				if(sender.hasPermission("pushball.delete.all")){
					// Just the subcommand itself: deletes the ball the player is looking at.
					if(args.length > 0 && args.length <= 1){
						if(sender instanceof Player){
							Player player = (Player) sender;
							Block look = player.getTargetBlock(null, 100);
							if(look != null){
								Ball b = isPushball(look.getLocation().getBlockX(), 
										look.getLocation().getBlockY(), look.getLocation().getBlockZ());
								if(b!=null){
									player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.GOLD + " has been deleted");
									deleteBall(b);
								}else
									player.sendMessage(ChatColor.RED + "Thats not a a pushball!");
							}else
								player.sendMessage(ChatColor.RED + "The block you are looking at is too far away");
						}else
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run that command");
					}else if(args.length > 1 && args.length <= 2){
						// Exact key lookup, so the name must match in case; this path also works
						// from the console.
						Ball b = pushballs.get(args[1]);
						if(b != null){
							deleteBall(b);
							sender.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + 
									args[1] + ChatColor.GOLD + " has been deleted");
						}else
							sender.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + 
									args[1] + ChatColor.GOLD + " can not be found");
					}else
						sender.sendMessage(ChatColor.RED + "/pb delete || /pb delete <name>");
				}else if(sender.hasPermission("pushball.delete.own")){
					if(args.length > 0 && args.length <= 1){
						if(sender instanceof Player){
							Player player = (Player) sender;
							Block look = player.getTargetBlock(null, 100);
							if(look != null){
								Ball b = isPushball(look.getLocation().getBlockX(), 
										look.getLocation().getBlockY(), look.getLocation().getBlockZ());
								if(b!=null){
									if(b.creator.equalsIgnoreCase(player.getName())){
										deleteBall(b);
										player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.GOLD + " has been deleted");
									}else
										player.sendMessage(ChatColor.RED + "You do not have permission to destroy that pushball");
								}else
									player.sendMessage(ChatColor.RED + "Thats not a a pushball!");
							}else
								player.sendMessage(ChatColor.RED + "The block you are looking at is too far away");
						}else
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run that command");
					}else if(args.length > 1 && args.length <= 2){
						if(sender instanceof Player){
							Player player = (Player) sender;
							// Here the name is matched ignoring case across all balls, and the
							// first match decides. Returning right after deleteBall leaves the
							// loop before it touches the changed map again.
							for(Ball b : pushballs.values()){
								if(b.name.equalsIgnoreCase(args[1])){
									if(b.creator.equalsIgnoreCase(player.getName())){
										deleteBall(b);
										player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + args[1] + ChatColor.GOLD + " has been deleted");
										return true;
									}else{
										player.sendMessage(ChatColor.RED + "You do not have permission to destroy that pushball");
										return true;
									}
								}
							}
							sender.sendMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + args[1] + ChatColor.RED + " Does not Exist");
							return true;
						}
					}else
						sender.sendMessage(ChatColor.RED + "/pb delete || /pb delete <name>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.delete.single to use this command");
			}else if(args[0].equalsIgnoreCase("create")){
				if(sender instanceof Player){
					// create takes the price through makePushball once every check has passed.
					create(sender, args);
				}else sender.sendMessage(ChatColor.RED + "You must be a player to create a pushball");
			}else if(args[0].equalsIgnoreCase("info")){
				if(args.length == 1){
					if(sender instanceof Player){
						Player player = (Player) sender;
						if(player.hasPermission("pushball.info.own")){
							// getPushballPlayer creates a record for a player who has none, so a
							// first-time viewer sees zeros.
							PushballPlayer p = getPushballPlayer(player.getName());
							sender.sendMessage(ChatColor.GOLD + "_____.oO Your Pushball Info Oo._____");
							sender.sendMessage(ChatColor.GOLD + "You have made " + ChatColor.GREEN + p.pushballsMade + 
													" Pushballs");
							sender.sendMessage(ChatColor.GOLD + "You have scored " + ChatColor.GREEN + p.goalsScored + 
										" goals");
							sender.sendMessage(ChatColor.GOLD + "You have won " + ChatColor.GREEN + p.gamesWon + 
										" games");
						}
					}else
						sender.sendMessage(ChatColor.RED + "You must be a player to view your own info");
				}else if(args.length == 2){
					if(sender instanceof Player){
						Player p = (Player) sender;
						if(!p.hasPermission("pushball.info.other")){
							sender.sendMessage(ChatColor.RED + "you do not have permission to view another players info");
							return true;
						}
						// Direct key lookup, so the name must equal the stored key exactly,
						// including case; no record is created here.
						PushballPlayer player = playerinfo.get(args[1]);
						if(player != null){
							sender.sendMessage(ChatColor.GOLD + "_____.oO " + args[1] + "'s Pushball Info Oo._____");
							sender.sendMessage(ChatColor.GOLD + args[1] + " has made " + ChatColor.GREEN + player.pushballsMade + 
													" Pushballs");
							sender.sendMessage(ChatColor.GOLD + args[1] + " has scored " + ChatColor.GREEN + player.goalsScored + 
									" goals");
							sender.sendMessage(ChatColor.GOLD + args[1] + " has won " + ChatColor.GREEN + player.gamesWon + 
									" games");
						}else
							sender.sendMessage(ChatColor.RED + "There is no player " + args[1]);
					}else
						sender.sendMessage(ChatColor.RED + "You must be a player to run this command " + args[1]);
				}else
					sender.sendMessage(ChatColor.RED + "/pb info or /pb info <name>");
			}else if(args[0].equalsIgnoreCase("prices")){
				// Shows the configured amounts even when the economy is off, in which case both
				// are 0.
				if(args.length == 1){
					sender.sendMessage(ChatColor.GOLD + "_____.oO " + ChatColor.GREEN + "Pushball Prices" + ChatColor.GOLD + " Oo._____");
					sender.sendMessage(ChatColor.GOLD + "Create Ball Price: " + ChatColor.GREEN + ballPrice);
					sender.sendMessage(ChatColor.GOLD + "Refund from Ball: " + ChatColor.GREEN + ballRefund);
				}else
					sender.sendMessage(ChatColor.RED + "/pb prices");
			}else if(args[0].equalsIgnoreCase("name")){
				if(args.length == 1){
					if(sender instanceof Player){
						Player p = (Player) sender;
						// Uses the same 100-block aim as create, and the ball is found by the
						// target block's coordinates.
						Block look = p.getTargetBlock(null, 100);
						if(look != null){
							Ball b = isPushball(look.getLocation().getBlockX(), 
									look.getLocation().getBlockY(), look.getLocation().getBlockZ());
							if(b != null){
								p.sendMessage(ChatColor.GREEN + "That pushball is called " + ChatColor.GOLD + b.name);
							}else
								p.sendMessage(ChatColor.RED + "That is not a pushball");
						}else
							p.sendMessage(ChatColor.RED + "That Block is too far away or there is no block where you are looking");
					}else
						sender.sendMessage(ChatColor.RED + "You must be a player to get the name of a pushball");
				}else
					sender.sendMessage(ChatColor.RED + "/pb name");
			}else if(args[0].equalsIgnoreCase("list")){
				if(sender.hasPermission("pushball.list")){
					if(args.length == 2){
						if(args[1].equalsIgnoreCase("balls")){
							// Appends ", " after every name, so the list ends with a trailing
							// separator; an empty map prints only the label.
							String list = "";
							String[] keys = pushballs.keySet().toArray(new String[0]);
							for(int i=0;i<pushballs.size();i++){
								Ball b = pushballs.get(keys[i]);
								list = list + b.name + ", ";
							}
							sender.sendMessage(ChatColor.GOLD + "Pushballs: " + ChatColor.GREEN + list);
							return true;
						}if(args[1].equalsIgnoreCase("arenas")){
							String list = "";
							String[] keys = arenas.keySet().toArray(new String[0]);
							for(int i=0;i<arenas.size();i++){
								Arena b = arenas.get(keys[i]);
								list = list + b.getName() + ", ";
							}
							sender.sendMessage(ChatColor.GOLD + "Arenas: " + ChatColor.GREEN + list);
							return true;
						}
						sender.sendMessage(ChatColor.RED + "/pb list <balls:arenas>");
					}else
						sender.sendMessage(ChatColor.RED + "/pb list <balls:arenas>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.list to use this command");
			}else if(args[0].equalsIgnoreCase("help")){
				if(sender.hasPermission("pushball.help")){
					if(args.length == 1){
						displayHelp(sender, 1);
					}else if(args.length == 2){
						// Only the literal "2" selects page 2; any other argument shows page 1.
						if(args[1].equalsIgnoreCase("2"))displayHelp(sender, 2);
						else displayHelp(sender, 1);
					}else
						sender.sendMessage(ChatColor.RED + "/pb help");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.help to use this command");
			}else if(args[0].equalsIgnoreCase("createArena")){
				if(sender.hasPermission("pushball.create.arena")){
					if(args.length == 2){
						if(sender instanceof Player){
							Player p = (Player) sender;
							// The player's corners are copied into a new Selection, with the first
							// point raised to the world's maximum height and the second lowered to
							// 0, so the arena spans every height. For example, corners at y 64 and
							// y 70 in a world with a maximum height of 256 become y 256 and y 0
							// and keep their x and z.
							Selection ps = selector.getPlayerSelection(p.getName());
							if(ps.areBothPointsSet()){
								Selection s = new Selection("arena " + args[1] + "'s selection");
								Location p1 = ps.getPoint1();
								p1.setY(p1.getWorld().getMaxHeight());
								Location p2 = ps.getPoint2();
								p2.setY(0d);
								// A SelectionException is only printed; the arena is still built
								// from whatever s holds.
								try {
									s.setPoint1(p1);
									s.setPoint2(p2);
								} catch (SelectionException e) {
									e.printStackTrace();
								}
								Arena a = new Arena(this, args[1], p.getName(), s);
								// Overlap is tested before the name, so a colliding arena is
								// reported as a collision even if its name is also taken.
								if(validateArena(a)){
									if(!arenas.containsKey(args[1])){
										arenas.put(args[1], a);
										sender.sendMessage(ChatColor.GREEN + "You have created the arena " + args[1]);
									}else
										sender.sendMessage(ChatColor.RED + "There is already an arena called " + args[1]);
								}else
									sender.sendMessage(ChatColor.RED + "The arena cannot be colliding with another arena");
							}else
								sender.sendMessage(ChatColor.RED + "You have to set the selection before attempting to create the arena");
						}else
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run this command");
					}else
						sender.sendMessage(ChatColor.RED + "/pb createArena <name>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.create.arena to use this command");
			}else if(args[0].equalsIgnoreCase("deleteArena")){
				// The arena's creator, matched ignoring case, needs only
				// pushball.delete.arena.own; anyone else needs pushball.delete.arena.all.
				if(sender.hasPermission("pushball.delete.arena.own") || sender.hasPermission("pushball.delete.arena.all")){
					if(args.length == 2){
						if(sender instanceof Player){
							Player p = (Player) sender;
							Arena a = arenas.get(args[1]);
							if(a != null){
								if(a.getCreator().equalsIgnoreCase(p.getName()) || sender.hasPermission("pushball.delete.arena.all")){
									deleteArena(a);
									sender.sendMessage(ChatColor.GREEN + "The arena " + args[1] + " has been deleted");
								}else
									sender.sendMessage(ChatColor.RED + "You have insufficient permission to destroy arenas you havent made.");
							}else
								sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " could not be found");
						}else
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run this command");
					}else
						sender.sendMessage(ChatColor.RED + "/pb deleteArena <name>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node " + 
												"pushball.delete.arena.own or pushball.delete.all to use this command");
			}else if(args[0].equalsIgnoreCase("join")){
				if(sender.hasPermission("pushball.join")){
					if(args.length == 2){
						if(sender instanceof Player){
							Player p = (Player) sender;
							Arena a = arenas.get(args[1]);
							if(a != null){
								// Joining works only while the arena is recruiting; joinGame
								// handles the rest.
								if(a.isRecuiting())a.joinGame(p);
								else
									sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " is not currently recruiting");
							}else
								sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " could not be found");
						}else
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run this command");
					}else
						sender.sendMessage(ChatColor.RED + "/pb join <arena name>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node " +
							"pushball.delete.arena.own or pushball.delete.all to use this command");
			}else if(args[0].equalsIgnoreCase("start")){
				if(sender.hasPermission("pushball.start")){
					if(args.length == 2){
						if(sender instanceof Player){
							Player p = (Player) sender;
							Arena a = arenas.get(args[1]);
							if(a != null){
								// A game starts only when the arena is ready, not recruiting and
								// not already in a game. When it is not ready, the first missing
								// piece is named in the order goal1, then goal2, then a ball spawn
								// y below 0 treated as unset, with a generic message if all three
								// are present.
								if(a.readyForGame()){
									if(!a.isRecuiting()){
										if(!a.inGame()){
											a.startGame(this);
										}else
											sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " is in a game");
									}else
										sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " is already recruiting");
								}else{
									if(a.g1 == null)sender.sendMessage(ChatColor.RED + 
											"Goal1 for the arena " + args[1] + " has not been set");
									else if(a.g2 == null)sender.sendMessage(ChatColor.RED + 
											"Goal2 for the arena " + args[1] + " has not been set");
									else if(a.ballSpawny < 0)sender.sendMessage(ChatColor.RED + 
											"the ball spawn for the arena " + args[1] + " has not been set");
									else sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " is not ready for a game");
								}
							}else
								sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " could not be found");
						}else
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run this command");
					}else
						sender.sendMessage(ChatColor.RED + "/pb start <arena name>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node " +
							"pushball.delete.arena.own or pushball.delete.all to use this command");
			}else if(args[0].equalsIgnoreCase("select")){
				if(sender instanceof Player){
					Player p = (Player) sender;
					if(args.length == 2){
						if(args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("2")){
							// Aims up to 80 blocks, and a type id of 0 is treated as nothing in
							// reach. The block's location becomes the chosen point of the player's
							// selection, and no message is sent on success.
							Block b = p.getTargetBlock(null, 80);
							if(b.getTypeId() != 0){
								Location loc = b.getLocation();
								if(args[1].equalsIgnoreCase("1")){
									try {
										selector.getPlayerSelection(p.getName()).setPoint1(loc);
									} catch (SelectionException e) {
										e.printStackTrace();
									}
								}else if(args[1].equalsIgnoreCase("2")){
									try {
										selector.getPlayerSelection(p.getName()).setPoint2(loc);
									} catch (SelectionException e) {
										e.printStackTrace();
									}
								}
							}else
								sender.sendMessage(ChatColor.RED + "The block you are looking at is too far away");
						}else
							sender.sendMessage(ChatColor.RED + "/pb select <1:2>");
					}else
						sender.sendMessage(ChatColor.RED + "/pb select <1:2>");
				}else
					sender.sendMessage(ChatColor.RED + "You have to be a player to run this command");
			}else if(args[0].equalsIgnoreCase("time")){
				if(sender.hasPermission("pushball.time")){
					if(args.length == 2){
						Arena a = arenas.get(args[1]);
						if(a != null){
							if(a.inGame()){
								sender.sendMessage(ChatColor.GOLD + "There is " + a.getTimeLeft() + " seconds left");
							}else
								sender.sendMessage(ChatColor.RED + "The arena is not in a game");
						}else
							sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " could not be found");
					}else
						sender.sendMessage(ChatColor.RED + "/pb time <arena>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.time to use this command");
			}else if(args[0].equalsIgnoreCase("stop")){
				if(sender.hasPermission("pushball.stop")){
					if(args.length == 2){
						Arena a = arenas.get(args[1]);
						if(a != null){
							if(a.inGame()){
								a.stopGame(this);
								sender.sendMessage(ChatColor.GOLD + "The game in the arena " + a.getName() + " has been stopped"); 
							}else
								sender.sendMessage(ChatColor.RED + "The arena is not in a game");
						}else
							sender.sendMessage(ChatColor.RED + "The arena " + args[1] + " could not be found");
					}else
						sender.sendMessage(ChatColor.RED + "/pb stop <arena>");
				}else
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.stop to use this command");
			}else if(args[0].equalsIgnoreCase("wand")){
				// Gives one item with the id in selectorid, which is the configured selection
				// tool.
				if(sender instanceof Player){
					Player p = (Player) sender;
					if(p.hasPermission("pushball.wand"))
						p.getInventory().addItem(new ItemStack(selectorid, 1));
					else
						sender.sendMessage(ChatColor.RED + "You need permissions node pushball.wand to use this command");
				}else
					sender.sendMessage(ChatColor.RED + "you have to be a player to run this command");
			}else if(args[0].equalsIgnoreCase("set")){
				if(sender instanceof Player){
					Player p = (Player) sender;
					if(args.length > 1){
						if(args[1].equalsIgnoreCase("goal1") || args[1].equalsIgnoreCase("goal2")){
							if(sender.hasPermission("pushball.set.goals")){
								if(args.length == 3){
									Arena a = arenas.get(args[2]);
									if(a != null){
										// Goals are built from the player's current two-point
										// selection. setGoal1 and setGoal2 report the outcome as a
										// GoalDenyReason, and any reason other than the three
										// listed sends no message.
										Selection s = selector.getPlayerSelection(p.getName());
										if(s.areBothPointsSet()){
											Goal g = new Goal(s);
											if(args[1].equalsIgnoreCase("goal1")){
												GoalDenyReason reason = a.setGoal1(this, g);
												switch(reason){
												case BALLSPAWN_INTERSECTION:
													sender.sendMessage(ChatColor.RED + "The goal must not intersect the ball spawn");
													break;
												case GOAL_OUTSIDE_ARENA:
													sender.sendMessage(ChatColor.RED + "The goal must be inside the arena");
													break;
												case SUCCESS:
													sender.sendMessage(ChatColor.GREEN + "Goal1 for the arena " + a.getName() + " has been set");
													break;
												default:
													break;
												}
											}else if(args[1].equalsIgnoreCase("goal2")){
												GoalDenyReason reason = a.setGoal2(this, g);
												switch(reason){
												case BALLSPAWN_INTERSECTION:
													sender.sendMessage(ChatColor.RED + "The goal must not intersect the ball spawn");
													break;
												case GOAL_OUTSIDE_ARENA:
													sender.sendMessage(ChatColor.RED + "The goal must be inside the arena");
													break;
												case SUCCESS:
													sender.sendMessage(ChatColor.GREEN + "Goal2 for the arena " + a.getName() + " has been set");
													break;
												default:
													break;
												}
											}
										}else
											sender.sendMessage(ChatColor.RED + "You have not set the selection");
									}else
										sender.sendMessage(ChatColor.RED + "The arena " + args[2] + " could not be found");
								}else
									sender.sendMessage(ChatColor.RED + "/pb set <goal1:goal2> <Arena Name>");
							}else
								sender.sendMessage(ChatColor.RED + "You need permissions node pushball.set.goals to use this command");
						}else if(args[1].equalsIgnoreCase("ball")){
							if(sender.hasPermission("pushball.set.ball")){
								if(args.length == 3){
									Arena a = arenas.get(args[2]);
									if(a != null){
										// Aims up to 50 blocks and binds the pushball found at
										// that block to the arena.
										Block target = p.getTargetBlock(null, 50);
										if(target.getTypeId() != 0){
											Ball pb = isPushball(target.getX(), target.getY(), target.getZ());
											if(pb!=null){
												a.setBall(this, pb);
												sender.sendMessage(ChatColor.GREEN + "The ball for the arena " + args[2] + " has been set");
											}else
												sender.sendMessage(ChatColor.RED + "The block you are looking at is not a pushball");
										}else
											sender.sendMessage(ChatColor.RED + "The block you are looking at it too far away");
									}else
										sender.sendMessage(ChatColor.RED + "The arena " + args[2] + " could not be found");
								}else
									sender.sendMessage(ChatColor.RED + "/pb set ball <Arena Name>");
							}else
								sender.sendMessage(ChatColor.RED + "You need permissions node pushball.set.ball to use this command");
						}else if(args[1].equalsIgnoreCase("ballspawn")){
							if(sender.hasPermission("pushball.set.ballspawn")){
								if(args.length == 3){
									Arena a = arenas.get(args[2]);
									if(a != null){
										// The spawn is the player's own location. On failure the
										// only reason diagnosed is that the location lies outside
										// the arena selection; any other refusal gets the generic
										// message.
										if(a.setBallSpawn(this, p.getLocation())){
											sender.sendMessage(ChatColor.GREEN + "The ball spawn for the arena " + args[2] + " has been set");
										}else{
											if(!a.getArenaSelection().inSelection(p.getLocation())){
												sender.sendMessage(ChatColor.RED + "The ball spawn must be inside the arena");
												sender.sendMessage(ChatColor.RED + "It is set where you are standing");
											}else{
												sender.sendMessage(ChatColor.RED + "Unknown reason for you not being able to set the ballspawn");
												sender.sendMessage(ChatColor.RED + "Please report this on the bukkit dev page");
											}
										}
									}else
										sender.sendMessage(ChatColor.RED + "The arena " + args[2] + " could not be found");
								}else
									sender.sendMessage(ChatColor.RED + "/pb set ballspawn <Arena Name>");
							}else
								sender.sendMessage(ChatColor.RED + "You need permissions node pushball.set.ballspawn to use this command");
						}else
							sender.sendMessage(ChatColor.RED + "/pb set <goal1:goal2:ball:ballspawn>");
					}else
						sender.sendMessage(ChatColor.RED + "/pb set <goal1:goal2:ball:ballspawn>");
				}else
					sender.sendMessage(ChatColor.RED + "you have to be a player to run this command");
			}else
				sender.sendMessage(ChatColor.RED + "/pb help [page]");
			
			
		}
		return true;
	}
	
	/**
	 * Page 1 lists the ball commands, and any other page number lists the arena commands.
	 */
	public void displayHelp(CommandSender sender, int page){
		if(page == 1){
			sender.sendMessage(ChatColor.GOLD + "_____.oO Pushball Help, Pg 01. Oo._____");
			sender.sendMessage(ChatColor.GOLD + "/pb create <name> " + ChatColor.GREEN + "- creates a pushball where your looking");
			sender.sendMessage(ChatColor.GOLD + "/pb delete <name> " + ChatColor.GREEN + "- deletes a pushball by name");
			sender.sendMessage(ChatColor.GOLD + "/pb delete " + ChatColor.GREEN + "- deletes a pushball where your looking");
			sender.sendMessage(ChatColor.GOLD + "/pb deleteAll " + ChatColor.GREEN + "- deletes all pushballs");
			sender.sendMessage(ChatColor.GOLD + "/pb list <balls:arenas>" + ChatColor.GREEN + "- lists all the balls/arenas names");
			sender.sendMessage(ChatColor.GOLD + "/pb help " + ChatColor.GREEN + "- displays this");
			sender.sendMessage(ChatColor.GOLD + "/pb name " + ChatColor.GREEN + "- displays the name of the pushball your looking at");
			sender.sendMessage(ChatColor.GOLD + "/pb prices " + ChatColor.GREEN + "- displays prices of creating a pushball");
			sender.sendMessage(ChatColor.GOLD + "/pb info [name]" + ChatColor.GREEN + "- displays the info of the named player");
		}else{
			sender.sendMessage(ChatColor.GOLD + "_____.oO Pushball Help, Pg 02. Oo._____");
			sender.sendMessage(ChatColor.GOLD + "/pb createArena <name>" + ChatColor.GREEN + " - creates an arena");
			sender.sendMessage(ChatColor.GOLD + "/pb deleteArena <name>" + ChatColor.GREEN + " - deletes an arena by name");
			sender.sendMessage(ChatColor.GOLD + "/pb time <arena>" + ChatColor.GREEN + " - tells you the time left in a match");
			sender.sendMessage(ChatColor.GOLD + "/pb wand" + ChatColor.GREEN + " - gives you the selection tool");
			sender.sendMessage(ChatColor.GOLD + "/pb start <arena>" + ChatColor.GREEN + " - starts an arena match");
			sender.sendMessage(ChatColor.GOLD + "/pb stop <arena>" + ChatColor.GREEN + "- stops an arena match");
			sender.sendMessage(ChatColor.GOLD + "/pb set <goal1:goal2:ball:ballspawn> <Arena>" + ChatColor.GREEN + " - set attribute of arena");
			sender.sendMessage(ChatColor.GOLD + "/pb select <1:2>" + ChatColor.GREEN + " - sets your selection at where your looking");
		}
	}
	
	/**
	 * Stores the ball under its name and replaces any ball already stored with that name.
	 */
	public void registerBall(Ball b){
		pushballs.put(b.name, b);
	}
	
	/**
	 * Returns false if a's selection collides with any stored arena's selection and true
	 * otherwise, including when no arenas exist. createArena calls it before a is stored, so a is
	 * tested only against the other arenas.
	 */
	public boolean validateArena(Arena a){
		
		String[] keys = arenas.keySet().toArray(new String[0]);
		for(int i=0;i<arenas.size();i++){
			Arena arena = arenas.get(keys[i]);
			
			if(arena.getArenaSelection().colliding(a.getArenaSelection()))
				return false;
			
		}
		
		return true;
		
	}
	
}
