/*
 * Plugin entry point that keeps the list of balls, moves them on a timer and handles the /pb and
 * /pushball commands. onEnable loads the list from pushballs.bin in the data folder by Java
 * serialization, registers two listeners with a reference to this plugin, and schedules
 * updateBalls on the server thread. onDisable writes the list back to the same file. Commands
 * create a ball from the block the player looks at, delete balls by target or name, list their
 * names, and print help. Deleting breaks the block naturally and plays a zero-power explosion at
 * its spot.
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

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Pushball extends JavaPlugin {
	
	/**
	 * The live list of balls; its order sets both the order of updates and which ball isPushball
	 * finds first, and it is saved as a whole.
	 */
	ArrayList<Ball> pushballs = new ArrayList<Ball>();
	/**
	 * Read by Ball.update through playerThere; only its values are used, and this class only
	 * creates it.
	 */
	HashMap<String, Location> playerLocations = new HashMap<String, Location>();
	
	public void onEnable(){
		//Loads the Pushballs
		File file = new File(getDataFolder() + File.separator + "pushballs.bin");
		File dir = getDataFolder();
		try {
			// The folder and file are created first so load has a file to open; createNewFile
			// leaves an existing file untouched.
			dir.mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(file.exists()){
		    // A freshly created, empty file can't be read as an object stream, so load returns
		    // null, and the next line turns that into an empty list.
		    pushballs = load(getDataFolder() + File.separator + "pushballs.bin");
		    if(pushballs == null) pushballs = new ArrayList<Ball>();
		}
		getLogger().info("Loaded " + pushballs.size() + " Pushballs");
		//Registers Events and prints loading messages
		getServer().getPluginManager().registerEvents(new PushballPlayerListener(this), this);
		getServer().getPluginManager().registerEvents(new PushballBlockListener(this), this);
		getLogger().info("Pushball V" + getDescription().getVersion() + " has been Enabled");
	    // Calls updateBalls on the server thread every 5 ticks, first 5 ticks after enable. At 20
	    // ticks per second that is four ball steps per second.
	    getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() { public void run() { updateBalls(); } }, 5L, 5L);
	}
	
	/**
	 * Writes the whole list, replacing the file's contents, so balls created or deleted this
	 * session persist.
	 */
	public void onDisable(){
		//Saves Pushballs
		save(pushballs, getDataFolder() + File.separator + "pushballs.bin");
		getLogger().info("Pushball V" + getDescription().getVersion() + " has been Disabled");
	}
	
	/**
	 * Updates every ball in list order; each ball moves at most one block per call, and this runs
	 * every 5 ticks.
	 */
	public void updateBalls(){
		for(int i = 0; i < pushballs.size(); i++){
			Ball b = pushballs.get(i);
			b.update(this);
		}
	}
	
	/**
	 * Returns the first ball whose coordinates match, or null. The world name is not compared, so
	 * a ball at the same coordinates in another world also matches.
	 */
	public Ball isPushball(int x, int y, int z){
		for(int i = 0; i < pushballs.size(); i++){
			Ball b = pushballs.get(i);
			if(b.x == x && b.y == y && b.z == z) return b;
		}
		return null;
	}
	
	/**
	 * Serializes the list together with every Ball in it; any exception is printed and the method
	 * returns normally.
	 */
	public void save(ArrayList<Ball> map, String path) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
            oos.writeObject(map);
            oos.flush();
            oos.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Returns the deserialized list through an unchecked cast, or null on any exception such as a
     * missing file, empty file or unreadable data.
     */
    public ArrayList<Ball> load(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ObjectInputStream ois = new ObjectInputStream(in);
			Object result = ois.readObject();
            ois.close();
            return (ArrayList<Ball>) result;
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return null;
    }
	
	/**
	 * Returns true on every path, so Bukkit never prints the command's usage text; subcommands are
	 * matched ignoring case and each checks its own argument count.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		//Handles the /pb and /pushball commands
		if(cmd.getName().equalsIgnoreCase("pb") || cmd.getName().equalsIgnoreCase("pushball")) {
			//Displays basic info
			if(args.length <= 0) {
				sender.sendMessage(ChatColor.GOLD + "_____.oO Pushball Oo.___");
				sender.sendMessage(ChatColor.GOLD + "Author: " + ChatColor.GREEN + "ExampleAuthor");
				sender.sendMessage(ChatColor.GOLD + "Version: " + ChatColor.GREEN + "V" + this.getDescription().getVersion());
				return true;
			}
			//Deletes all pushballs, this is the command /pb deleteAll
			if(args[0].equalsIgnoreCase("deleteAll")){
				if(sender.hasPermission("pushball.delete.all")){
					// Together these bounds mean exactly one argument, the subcommand itself.
					if(args.length > 0 && args.length <= 1){
						// Removing at i and then stepping i back keeps the loop at index 0 until
						// the list is empty, so every ball is removed.
						for(int i = 0; i < pushballs.size(); i++){
							Ball b = pushballs.get(i);
							Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
							block.breakNaturally();
							// Power 0 gives the explosion effect without breaking blocks.
							getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
							pushballs.remove(i);
							i--;
						}
						getServer().broadcastMessage(ChatColor.GREEN + sender.getName() + ChatColor.RED + " has deleted All Pushballs");
						return true;
					}else{
						sender.sendMessage(ChatColor.RED + "/pb deleteAll");
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.delete.all to use this command");
				}
			}
			//Deletes either the block where the player is looking or the pushball with a certain name, this is the command /pb delete
			if(args[0].equalsIgnoreCase("delete")){
				if(sender.hasPermission("pushball.delete.all")){
					if(args.length > 0 && args.length <= 1){
						if(sender instanceof Player){
							Player player = (Player) sender;
							// With a null set only air counts as see-through, and the search
							// reaches at most 100 blocks.
							Block look = player.getTargetBlock(null, 100);
							if(look != null){
								Ball b = isPushball(look.getLocation().getBlockX(), look.getLocation().getBlockY(), look.getLocation().getBlockZ());
								if(b != null){
									// Walks backwards so removals don't shift unvisited entries;
									// every ball sharing the targeted ball's name, ignoring case,
									// is deleted.
									for(int i = pushballs.size() - 1; i >= 0; i--){
										if(pushballs.get(i).name.equalsIgnoreCase(b.name)){
											Ball ball = pushballs.get(i);
											Block block = getServer().getWorld(ball.world).getBlockAt(ball.x, ball.y, ball.z);
											block.breakNaturally();
											getServer().getWorld(ball.world).createExplosion(ball.x, ball.y, ball.z, 0F);
											pushballs.remove(i);
											player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.GOLD + " has been deleted");
										}
									}
									return true;
								}else{
									player.sendMessage(ChatColor.RED + "That not a a pushball!");
								}
							}else{
								player.sendMessage(ChatColor.RED + "The block you are looking at is too far away");
							}
						}else{
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run that command");
						}
					}else if(args.length > 1 && args.length <= 2){
						for(int i = 0; i < pushballs.size(); i++){
							if(pushballs.get(i).name.equalsIgnoreCase(args[1])){
								Ball b = pushballs.get(i);
								Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
								block.breakNaturally();
								getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
								pushballs.remove(i);
								sender.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + args[1] + ChatColor.GOLD + " has been deleted");
								return true;
							}
						}
					}else{
						sender.sendMessage(ChatColor.RED + "/pb delete || /pb delete <name>");
					}
				}else if(sender.hasPermission("pushball.delete.own")){
					if(args.length > 0 && args.length <= 1){
						if(sender instanceof Player){
							Player player = (Player) sender;
							Block look = player.getTargetBlock(null, 100);
							if(look != null){
								Ball b = isPushball(look.getLocation().getBlockX(), look.getLocation().getBlockY(), look.getLocation().getBlockZ());
								if(b != null){
									if(b.creator.equalsIgnoreCase(player.getName())){
									  for(int i = pushballs.size() - 1; i >= 0; i--){
										if(pushballs.get(i).name.equalsIgnoreCase(b.name)){
											Ball ball = pushballs.get(i);
											Block block = getServer().getWorld(ball.world).getBlockAt(ball.x, ball.y, ball.z);
											block.breakNaturally();
											getServer().getWorld(ball.world).createExplosion(ball.x, ball.y, ball.z, 0F);
											pushballs.remove(i);
											player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.GOLD + " has been deleted");
										}
									}
									return true;
									}
								}else{
									player.sendMessage(ChatColor.RED + "That not a a pushball!");
								}
							}else{
								player.sendMessage(ChatColor.RED + "The block you are looking at is too far away");
							}
						}else{
							sender.sendMessage(ChatColor.RED + "Sorry, you have to be a player to run that command");
						}
					}else if(args.length > 1 && args.length <= 2){
						if(sender instanceof Player){
							Player player = (Player) sender;
							// Stops at the first name match: the ball is deleted if the player
							// created it, refused otherwise, and the command ends either way.
							for(int i = 0; i < pushballs.size(); i++){
								if(pushballs.get(i).name.equalsIgnoreCase(args[1])){
									Ball b = pushballs.get(i);
									if(b.creator.equalsIgnoreCase(player.getName())){
										Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
										block.breakNaturally();
										getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
										pushballs.remove(i);
										player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + args[1] + ChatColor.GOLD + " has been deleted");
									}else{
										player.sendMessage(ChatColor.RED + "You do not have permission to destroy that pushball");
									}
									return true;
								}
							}
							sender.sendMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + args[1] + ChatColor.RED + " Does not Exist");
							return true;
						}
					}else{
						sender.sendMessage(ChatColor.RED + "/pb delete || /pb delete <name>");
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.delete.single to use this command");
				}
			}
			//Creates a Pushball with the name of what you put on the end, this is the command /pb create
			if(args[0].equalsIgnoreCase("create")){
				if(sender.hasPermission("pushball.create")){
					// Needs exactly two arguments, the subcommand and the name; names are not
					// checked for duplicates, only the target spot is.
					if(args.length > 1 && args.length <= 2){
						if(sender instanceof Player){
							Player player = (Player) sender;
							Block look = player.getTargetBlock(null, 100);
							if(look != null){
								Ball b = isPushball(look.getLocation().getBlockX(), look.getLocation().getBlockY(), look.getLocation().getBlockZ());
								if(b == null){
									// The new ball copies the targeted block's world, coordinates,
									// type and data, and starts moving on the next scheduled
									// update.
									Ball pushball = new Ball(look, player, args[1]);
									pushballs.add(pushball);
									player.sendMessage(ChatColor.GOLD + "The Pushball " + ChatColor.GREEN + args[1] + ChatColor.GOLD + " has been created!");
									return true;
								}else{
									player.sendMessage(ChatColor.RED + "That is already a pushball!");
								}
							}else{
								player.sendMessage(ChatColor.RED + "The block you are looking at is too far away");
							}
						}
					}else{
						sender.sendMessage(ChatColor.RED + "/pb create <name>");
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.create to use this command");
				}
			}
			//Lists the Pushballs, this is the command /pb list
			if(args[0].equalsIgnoreCase("list")){
				if(sender.hasPermission("pushball.list")){
					if(args.length > 0 && args.length <= 1){
						// Each name is followed by ", ", so the text ends with a trailing
						// separator; with no balls it is empty.
						String list = "";
						for(int i = 0; i < pushballs.size(); i++){
							list = list + pushballs.get(i).name + ", ";
						}
						sender.sendMessage(ChatColor.GOLD + "Pushballs: " + ChatColor.GREEN + list);
						return true;
					}else{
					    sender.sendMessage(ChatColor.RED + "/pb list");
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.list to use this command");
				}
			}
			//Shows the help info, this is the command /pb help
			if(args[0].equalsIgnoreCase("help")){
				if(sender.hasPermission("pushball.help")){
					if(args.length > 0 && args.length <= 1){
						sender.sendMessage(ChatColor.GOLD + "_____.oO Pushball Help Oo._____");
						sender.sendMessage(ChatColor.GOLD + "/pb create <name> " + ChatColor.GREEN + "- creates a pushball where your looking");
						sender.sendMessage(ChatColor.GOLD + "/pb delete <name> " + ChatColor.GREEN + "- deletes a pushball by name");
						sender.sendMessage(ChatColor.GOLD + "/pb delete " + ChatColor.GREEN + "- deletes a pushball where your looking");
						sender.sendMessage(ChatColor.GOLD + "/pb deleteAll " + ChatColor.GREEN + "- deletes all pushballs");
						sender.sendMessage(ChatColor.GOLD + "/pb list " + ChatColor.GREEN + "- lists all the pushballs names");
						sender.sendMessage(ChatColor.GOLD + "/pb help " + ChatColor.GREEN + "- displays this");
						return true;
					}else{
						sender.sendMessage(ChatColor.RED + "/pb help");
					}
				}else{
					sender.sendMessage(ChatColor.RED + "You need permissions node pushball.help to use this command");
				}
			}
		}
		// Reached after an unmatched subcommand or a refused or failed one, still returning true.
		return true;
	}
}
