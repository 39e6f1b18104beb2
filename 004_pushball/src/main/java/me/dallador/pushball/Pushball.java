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

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class Pushball extends JavaPlugin
{
	public static Economy econ = null;
	
	public static boolean usingEconomy;
	
	int ballPrice = 0,
		ballRefund = 0,
		SPEED = 0,
		MAX_PUSHBALLS = 0,
		MAX_PUSHBALLS_PER_PLAYER = 0;

	Metrics metrics;

	ArrayList<Ball> pushballs = new ArrayList<Ball>();
	ArrayList<PushballPlayer> playerinfo = new ArrayList<PushballPlayer>();
	HashMap<String, Location> playerLocations = new HashMap<String, Location>();
	
	// ids of blocks that are not solid (0 is air)
	static final int[] nonSolidIds = new int[] {
		0,
		Material.TORCH.getId(), 
		Material.RED_ROSE.getId(), 
		Material.YELLOW_FLOWER.getId(),
		Material.LONG_GRASS.getId(),
		Material.RAILS.getId(),
		Material.POWERED_RAIL.getId(),
		Material.DETECTOR_RAIL.getId(),
		Material.FIRE.getId(),
		Material.VINE.getId(),
		Material.WEB.getId(),
		Material.REDSTONE_WIRE.getId(),
		Material.REDSTONE_TORCH_ON.getId(),
		Material.REDSTONE_TORCH_OFF.getId(),
		Material.DEAD_BUSH.getId(),
		Material.SAPLING.getId(),
		Material.LADDER.getId()
	};
	
	static final int[] liquidIds = new int[] {
		Material.WATER.getId(),
		Material.LAVA.getId()
	};

	//////////////////////////////////////////
	// Enables the plugin on startup		//
	//////////////////////////////////////////
    public void onEnable()
    {    	
    	// Metrics failure is only logged; the plugin keeps enabling without it.
    	try 
	    {
		    metrics = new Metrics(this);
		    metrics.start();
	    } catch (IOException e) 
	    {
	    	getServer().getLogger().info("metrics failed");
	    }
    	
    	// copies default config.yml if there isnt one
    	saveDefaultConfig();

    	///////////////////////////////
    	// Get Files from directory //
    	/////////////////////////////
    	File pushball = new File(getDataFolder()+File.separator+"pushballs.bin");
    	File players = new File(getDataFolder()+File.separator+"playerinfo.bin");
    	File directory = getDataFolder();

    	// gets whether to use economy plugin from config
    	usingEconomy = getConfig().getBoolean("use_economy");
    	// When economy is requested but cannot be set up, usingEconomy is forced off so the charge
    	// and refund paths in makePushball and deletedBall never touch a null econ.
    	if (usingEconomy)
    	{
    		// Tries to setup vault economy
    		if (setupEconomy())
    		{
    			// Gets the price at which to create and get a refund of a ball
    	    	ballPrice = getConfig().getInt("pushball_create_price");
    	    	// Prices stay 0 when economy is unused; /pb prices still shows these values.
    	    	ballRefund = getConfig().getInt("pushball_delete_refund");
    	    	
    	    	// If the provider reports no currency name in either form, economy is turned off
    	    	// even though Vault loaded.
    	    	if ("".equals(econ.currencyNamePlural()) && "".equals(econ.currencyNameSingular()))
    	    		usingEconomy = false;
    	    	
    		} else
    		{
    			getServer().getLogger().info("Could not load vault economy");
    			usingEconomy = false;
    		}
    	}
    	
    	// loads speed of pushball updates
    	SPEED = getConfig().getInt("ticks_per_update");
    	// SPEED is both the first delay and the period of the update task, in server ticks; at 20
    	// ticks per second the fallback of 5 updates four times a second.
    	if (SPEED < 1) SPEED = 5; // if invalid set to 5
    	
    	MAX_PUSHBALLS = getConfig().getInt("max_pushballs");
    	// Zero or a negative value means no cap; pushballs.size() can never reach
    	// Integer.MAX_VALUE.
    	if (MAX_PUSHBALLS < 1) MAX_PUSHBALLS = Integer.MAX_VALUE;
    	
    	MAX_PUSHBALLS_PER_PLAYER = getConfig().getInt("max_pushballs_per_player");
    	if (MAX_PUSHBALLS_PER_PLAYER < 1) MAX_PUSHBALLS_PER_PLAYER = Integer.MAX_VALUE;
    	// Try to make a file if there isnt one
    	try 
    	{
    		// The folder must exist before createNewFile, which throws if its parent is missing;
    		// createNewFile leaves an existing file untouched.
    		directory.mkdirs();
			pushball.createNewFile();
			players.createNewFile();
		} catch (IOException e) 
    	{
			e.printStackTrace();
		}

    	// if files arent null inital load
    	if (pushball.exists())
    	{
    		// On first run the file was just created empty, so load fails on the missing stream
    		// header, prints the trace and returns null; the list then starts empty.
    		pushballs = load(getDataFolder()+File.separator+"pushballs.bin");
    		if (pushballs == null) pushballs = new ArrayList<Ball>();
    	}
    	if (players.exists())
    	{
    		playerinfo = load(getDataFolder()+File.separator+"playerinfo.bin");
    		if (playerinfo == null) playerinfo = new ArrayList<PushballPlayer>();
    	}

		// Lists are loaded before the listeners and the update task are registered, so neither
		// sees the initial empty lists.
		getLogger().info("Loaded "+pushballs.size()+" Pushballs");
		getLogger().info("using economy: "+usingEconomy);
		
    	// Both listeners get this instance and reach the shared lists through it.
    	getServer().getPluginManager().registerEvents(new PushballPlayerListener(this), this);
    	getServer().getPluginManager().registerEvents(new PushballBlockListener(this), this);
    	// Enabled Message
    	getLogger().info(
    	        "Pushball V"+getDescription().getVersion()+" has been Enabled");
    	
    	// Starts repeating task to update the pushballs
    	this.getServer().getScheduler().scheduleSyncRepeatingTask(this, 
        new Runnable() {
            // A sync repeating task runs updateBalls on the main server thread, so the lists need
            // no locking against command handling.
            @Override
            public void run() 
            {updateBalls();}
        }, SPEED, SPEED);    	
    }

    //////////////////////////////////////
    // disables plugin on shutdown		//
    //////////////////////////////////////
    public void onDisable() 
    {
    	// save pushballs and playerinfo
    	save(pushballs, getDataFolder()+File.separator+"pushballs.bin");
    	// Both lists are written only here, on disable; changes since the last clean shutdown are
    	// lost if the server stops without disabling plugins.
    	save(playerinfo, getDataFolder()+File.separator+"playerinfo.bin");
    	
    	//Disabled Message
	    getLogger().info(
    	        "Pushball V"+getDescription().getVersion()+" has been Disabled");
    }

    public void playerJoined()
    {
    	
    }
    
    /**
     * Returns true only when Vault is loaded and an Economy provider is registered; econ is set
     * only on that path.
     */
    private boolean setupEconomy() 
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) 
            return false;

        RegisteredServiceProvider<Economy> rsp = 
        	getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
        	return false;
        
        econ = rsp.getProvider();
        if (econ != null)
        	return true;
        
        return false;
    }
    
    // updates all the balls
    public void updateBalls()
    {
    	// runs update on all balls
    	// update function returns boolean to say if the ball has moved or not
    	for (int i=0;i<pushballs.size();i++)
    	{
    		Ball b = pushballs.get(i);
    		
    		// update returns whether the ball moved this tick; the rider lookup below only happens
    		// after a move.
    		boolean moved = b.update(this);
    		
    		// looks up the rider after moving if attached to a player
    		if (moved && b.rider != "")
    		{
    			Player p = getServer().getPlayer(b.rider);
    		}
    	}
    }

    ////////////////////////////////////////
    // Gets the object of the pushball if //
    // there is one at this location	  //
    ////////////////////////////////////////
    public Ball isPushball(int x, int y, int z)
    {
    	// for each pushball, loops till location is found
    	for (int i=0;i<pushballs.size();i++)
    	{
    		// First match wins; create refuses a target that is already a pushball, so at most one
    		// ball should sit on a block.
    		Ball b = pushballs.get(i);
    		
    		// Only block coordinates are compared, not b.world.
    		if (b.x==x && b.y==y && b.z==z)
    			return b;
    	}
    	// else returns null
    	return null;
    }
    
    // saves the pushballs and playerinfo
    public void save(Object map, String path)
    {
    	// Java serialization: every element of the list must be Serializable or writeObject
    	// throws; any exception is printed and the save is skipped.
    	try {
    		// sets up object outputstream to save to a bin file
	    	ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
	    	// writes playerinfo/pushballs
	    	oos.writeObject(map);
	    	
	    	oos.flush();
	    	oos.close();
    	}catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns null when the file is missing or cannot be read; callers must replace null with an
     * empty list.
     */
    public <T> T load(String path)
    {
    	// gets file at path
    	File f = new File(path);
    	// if path doesnt exist return null
    	if (!f.exists()) return null;
    	
    	// else return the object
    	try (FileInputStream in = new FileInputStream(path))
    	{
    		// sets up inputstream and reads
    		ObjectInputStream ois = new ObjectInputStream(in);
    		
    		Object result = ois.readObject();

    		ois.close();
    		// Unchecked cast; a file holding a different type fails with ClassCastException at the
    		// caller's assignment, not here.
    		return (T)result;
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    		return null;
    	}
    }
    
    //////////////////////////////////////////
    // checks if player has reached pushball//
    // cap either in total or for the player//
    //////////////////////////////////////////
    public boolean pushballLimitReached(Player p)
    {
    	// checks for total limit
    	if (pushballs.size() >= MAX_PUSHBALLS) return true;

    	// checks for limit on a player
    	int num_of_balls = 0;
    	for (int i=0;i<pushballs.size();i++)
    	{
    		Ball b = pushballs.get(i);
    		// Ownership is matched by name ignoring case, the same rule used by the delete
    		// commands.
    		if (b.creator.equalsIgnoreCase(p.getName()))
    		{
    			num_of_balls++;
    		}
    	}
    	if (num_of_balls >= MAX_PUSHBALLS_PER_PLAYER) return true;
    			
    	return false;
    }
    
    ///////////////////////////////////////////
    // gets the playerinfo object for this //
    // player, if one isnt found it will 	//
    // create a new one, and add it to the	//
    // arraylist							//
    ///////////////////////////////////////////
    public PushballPlayer getPushballPlayer(String name)
    {
    	// loops through players playerinfo's
    	for (int i=0;i<playerinfo.size();i++)
    	{
    		// Name match ignores case, so "Steve" and "steve" share one record.
    		PushballPlayer p = playerinfo.get(i);
    		// if its same name as player, return it
    		if (p.name.equalsIgnoreCase(name))
    			return p;
    	}
    	// if not found, make a new one, add to arraylist and return it
    	PushballPlayer player = new PushballPlayer(0, name);
    	// Looking up an unknown name creates and stores a zero record, which is then saved on
    	// disable; /pb info <name> scans playerinfo directly to avoid this.
    	playerinfo.add(player);
    	    	
    	return player;
    }
    
    // gets if block is solid
    public static boolean isSolid(Block b)
    {
    	// A block is solid unless its id is listed in nonSolidIds; water and lava are not listed, so
    	// they count as solid here and create checks isLiquid separately.
    	boolean solid = true;
    	
    	int id = b.getTypeId();
    	
    	for (int i=0;i<nonSolidIds.length;i++)
    	{
    		if (nonSolidIds[i] == id) 
    		{
    			solid = false;
    			break;
    		}
    	}
    	
    	return solid;
    }
    
    // gets if block is liquid
    public static boolean isLiquid(Block b)
    {
    	// Only the ids in liquidIds count as liquid.
    	boolean liquid = false;
    	
    	int id = b.getTypeId();
    	
    	for (int i=0;i<liquidIds.length;i++)
    	{
    		if (liquidIds[i] == id) 
    		{
    			liquid = true;
    			break;
    		}
    	}
    	
    	return liquid;
    }
    
    //////////////
    // Methods //
    ////////////
    public boolean create(CommandSender sender, String[] args) 
    {
		// checks permissions
		if (sender.hasPermission("pushball.create"))
		{
			// checks for correct arguments
			if (args.length > 1 && args.length <= 2)
			{
				// makes sure they are a user
				if (sender instanceof Player)
				{
					Player player = (Player)sender;
	
					// the block they are looking at and is in range
					Block look = player.getTargetBlock(null, 100);
					
					// limits range
					if (look != null)
					{
						// checks if there's already a pushball here
						Ball b = isPushball(
								look.getLocation().getBlockX(),
								look.getLocation().getBlockY(), 
								look.getLocation().getBlockZ());

						// Checks run in a fixed order and only the first failing one sends a
						// message.
						if (b == null)
						{
							if (isSolid(look)) // if block is solid
							{
								if (!isLiquid(look)) // if the block is not liquid
								{
									// if the blocks are allowed on pushballs
									if (look.getType() != Material.SAND && look.getType() != Material.GRAVEL)
									{
										// if limit not reached
										if (!pushballLimitReached(player))
										{
											// checks if pushball is already called the name entered
											boolean make = true;
											// Names must be unique ignoring case; the delete
											// commands rely on this to find a ball by name.
											for (int i=0;i<pushballs.size();i++)
											{
												Ball ball = pushballs.get(i);
												if (ball.name.equalsIgnoreCase(args[1])) make=false;
											}
											
											// if not make a new one
											if (make) 
											{
												// the price is taken only once every check has passed
												if (!makePushball(player)) return true;
												// makes a new ball at the targetblock location
												Ball pushball = new Ball(
														look,
														player,
														args[1]);
												// creates a couple of explosions with no damage and adds to arraylist
												getServer().getWorld(pushball.world).createExplosion(pushball.x, pushball.y, pushball.z, 0f);
												// Zero-power explosions give the effect at the block
												// and the one above without breaking blocks.
												getServer().getWorld(pushball.world).createExplosion(pushball.x, pushball.y+1, pushball.z, 0f);
												pushballs.add(pushball);
												// sends message and adds to players made pushballs
												player.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.GOLD+" has been created!");
												// pushballsMade only ever grows; deleting a ball
												// does not lower it.
												getPushballPlayer(player.getName()).pushballsMade++;
												return true;
											} else player.sendMessage(ChatColor.RED+"A pushball called "+ChatColor.GREEN+args[1]+ChatColor.RED+" has already been created");
										} else player.sendMessage(ChatColor.RED+"Pushball Limit Reached");
									} else player.sendMessage(ChatColor.RED+"Pushballs cannot be sand or gravel");
								} else player.sendMessage(ChatColor.RED+"Pushballs cannot be liquid");
							} else player.sendMessage(ChatColor.RED+"Pushballs have to be solid blocks");
						} else player.sendMessage(ChatColor.RED+"That is already a pushball!");
					} else player.sendMessage(ChatColor.RED+"The block you are looking at is too far away or not there");
				}
			} else sender.sendMessage(ChatColor.RED+"/pb create <name>");
		} else sender.sendMessage(ChatColor.RED+"You need permissions node pushball.create to use this command");
		
		// Every failure path returns true so Bukkit does not print the plugin.yml usage.
		return true;
    }
    
    public void deletedBall(String playername)
    {
    	// p is null when the creator is offline; that player is still refunded but gets no
    	// message.
    	Player p = getServer().getPlayer(playername);
    	// offline players are refunded too
    	if (usingEconomy && (p == null || !p.hasPermission("pushball.paybypass")))
    	{
    		// Holders of pushball.paybypass are skipped, matching makePushball, which does not
    		// charge them.
    		EconomyResponse r = econ.depositPlayer(
    			playername, ballRefund);
    		
    		if (r.transactionSuccess())
    		{
    			if (p != null)
    				p.sendMessage(ChatColor.GREEN+"you were refunded "+ChatColor.GOLD+
    						ballRefund+econ.currencyNamePlural()+
    						ChatColor.GREEN+" because the pushball you made was destroyed");
    		} else
    		{
    			if (p != null)
    				p.sendMessage(ChatColor.RED+"An error occurred with the refund please contact an admin");
    			getServer().getLogger().info(
					"player "+playername+" did not get refunded due to an error");
    		}
    	}
    }
    
    public boolean makePushball(Player p)
    {
    	if (usingEconomy && !p.hasPermission("pushball.paybypass"))
    	{
	    	double balance = econ.getBalance(p.getName());
	    	// The balance is checked before withdrawing so a short player gets a clear message
	    	// instead of a failed transaction.
	    	if (balance >= ballPrice)
	    	{
	    		EconomyResponse r = econ.withdrawPlayer(p.getName(), ballPrice);
	    		
	    		if (r.transactionSuccess())
	    		{
	    			p.sendMessage(ChatColor.RED+"You have been charged "+ballPrice+econ.currencyNamePlural()+" to make a pushball");
	    			return true;
	    		} else
	    		{
	    			p.sendMessage(ChatColor.RED+"An error occurred with the transaction");
	    			return false;
	    		}
	    	} else
	    	{
	    		p.sendMessage(ChatColor.RED+"You do not have enough "+econ.currencyNamePlural()+" to make a pushball");
	    		return false;
	    	}
    	} else
    	{
    		//if economy not being used its not a problem
    		return true;
    	}
    }
    
    /////////////////////////////////
    // Command execution listener //
    ///////////////////////////////
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
    {
    	// Both command names share this handler.
    	if(cmd.getName().equalsIgnoreCase("pb") || cmd.getName().equalsIgnoreCase("pushball")) // "pb" or "pushball"
        {
			//////////////////////////////////////
			// displays plugin info if no args //
			////////////////////////////////////
    		// if no arguments
        	if (args.length <= 0)
        	{
        		// displays version info
    			sender.sendMessage(ChatColor.GOLD+"_____.oO Pushball Oo.___");
        		sender.sendMessage(ChatColor.GOLD+"Author: "+ChatColor.GREEN+"examplecrafter");
        		sender.sendMessage(ChatColor.GOLD+"Version: "+ChatColor.GREEN+"V"+getDescription().getVersion());
        		sender.sendMessage(ChatColor.GOLD+"Use the command "+ChatColor.GREEN+"/pb help"+ChatColor.GOLD+" to display help");
        		return true;
        	}

    		
			//////////////////////////////////////
			// deletes all the pushball		  //
    		// from the server				  //
			//////////////////////////////////
        	if (args[0].equalsIgnoreCase("deleteAll"))
        	{
        		// checks for permissions
        		if (sender.hasPermission("pushball.delete.all"))
        		{
        			// checks for correct ammount of arguments
        			if (args.length > 0 && args.length <= 1)
        			{
        				// loops through all pushballs deleting all of them
        				for (int i=0; i<pushballs.size() ; )
                		{
                			// deletedBall refunds the creator before the block is broken.
                			Ball b = pushballs.get(i);
                			deletedBall(b.creator);
            	        	Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
            	        	block.breakNaturally();
            	        	// kills fires created for ball
            	        	getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0.0f); // kills fires
            	        	getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0.0f);
            	        	// Removing index 0 shifts the next ball down, and i stays at 0, so each
            	        	// pass takes the new first ball until the list is empty.
            	        	pushballs.remove(i);
                		}
        				// sends message
        	        	getServer().broadcastMessage(ChatColor.GREEN+sender.getName()+ChatColor.RED+" has deleted All Pushballs");
            			return true;
        			} else sender.sendMessage(ChatColor.RED+"/pb deleteAll");
        		} else sender.sendMessage(ChatColor.RED+"You need permissions node pushball.delete.all to use this command");
        	}
        	
			//////////////////////////////////////
			// deletes pushball at the block  //
			// that the player is looking at  //
			//////////////////////////////////
        	if (args[0].equalsIgnoreCase("delete"))
        	{
        		// checks for permission
        		if (sender.hasPermission("pushball.delete.all"))
        		{
        			// makes sure the correct number of arguments
        			if (args.length > 0 && args.length <= 1)
        			{
        				// checks they are a player
        				if (sender instanceof Player)
        				{
        					Player player = (Player)sender;
        					
        					// gets the block the player is looking at and is within range
        					Block look = player.getTargetBlock(null, 100);
        					
        					// checks for the block
        					if (look != null)
        					{
        						// gets pushball at that location
        						Ball b = isPushball(
        								look.getLocation().getBlockX(), 
        								look.getLocation().getBlockY(), 
        								look.getLocation().getBlockZ());
        						
        						// checks if a pushball was found
        						if (b != null)
        						{
        							// removes ball from world and arraylist
        							for (int i=0;i<pushballs.size();i++)
                        			{
                        				// Balls are matched by name rather than by reference;
                        				// names are unique ignoring case, so this removes exactly
                        				// the ball found above.
                        				if (pushballs.get(i).name.equalsIgnoreCase(b.name))
                        				{
                        					Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
                        					deletedBall(b.creator);
                    	                	block.breakNaturally();
                    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0.0f); // kills fires
                    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0.0f);
                    	                	// The loop keeps going after the removal; with unique
                    	                	// names no second match follows.
                    	                	pushballs.remove(i);
                    	                	// sends message to the player
                    	                	player.sendMessage(
                    	                			ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+b.name+ChatColor.GOLD+" has been deleted");
                        				}
                        			}
        							return true;
        						} else player.sendMessage(ChatColor.RED+"That not a a pushball!");
        					} else player.sendMessage(ChatColor.RED+"The block you are looking at is too far away");
        				} else
        				{
        					sender.sendMessage(ChatColor.RED+"Sorry, you have to be a player to run that command");
        				}

	        			// tries to delete a ball with matching name
        			} else if (args.length > 1 && args.length <= 2)
        			{
	        			// Deleting by name needs no player sender, so the console can use this
	        			// form.
	        			for (int i=0;i<pushballs.size();i++)
	        			{
	        				if (pushballs.get(i).name.equalsIgnoreCase(args[1]))
	        				{
	        					Ball b = pushballs.get(i);

	    	                	Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
        						deletedBall(b.creator);
	    	                	block.breakNaturally();
	    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0.0f); // kills fires
	    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0.0f);
	    	                	pushballs.remove(i);
	    	                	
								sender.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.GOLD+" has been deleted");
	    	                	// Returns right after the first match; when no name matches, the
	    	                	// loop ends without a message.
	    	                	return true;
	        				}
	        			}
        		//////////////////////////////////////
				// send usage message if wrong		//
				// number of arguments				//
				//////////////////////////////////			
        			} else sender.sendMessage(ChatColor.RED+"/pb delete || /pb delete <name>");
        			
        		} else if (sender.hasPermission("pushball.delete.own"))
        		{
        			// makes sure the correct number of arguments
    				if (args.length > 0 && args.length <= 1)
    				{
    					// deletes the ball the player is looking at
    					if (sender instanceof Player)
        				{
        					Player player = (Player)sender;
        					
        					// gets the block the player is looking at and is within range
        					Block look = player.getTargetBlock(null, 100);
        					
        					// checks for the block
        					if (look != null)
        					{
        						// gets pushball at that location
        						Ball b = isPushball(
        								look.getLocation().getBlockX(), 
        								look.getLocation().getBlockY(), 
        								look.getLocation().getBlockZ());
        						
        						// checks if a pushball was found
        						if (b != null)
        						{
        							// removes the ball from world and remove from arraylist
        							if (b.creator.equalsIgnoreCase(player.getName()))
        							{
	        							for (int i=0;i<pushballs.size();i++)
	                        			{
	                        				if (pushballs.get(i).name.equalsIgnoreCase(b.name))
	                        				{
	                        					Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
	                        					deletedBall(b.creator);
	                    	                	block.breakNaturally();
	                    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0.0f); // kills fires
	                    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0.0f);
	                    	                	pushballs.remove(i);
	                    	                	player.sendMessage(
	                    	                			ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+b.name+ChatColor.GOLD+" has been deleted");
	                        				}
	                        			}
	        							return true;
        							}
        						} else player.sendMessage(ChatColor.RED+"That not a a pushball!");
        					} else player.sendMessage(ChatColor.RED+"The block you are looking at is too far away");
        				} else
        				{
        					sender.sendMessage(ChatColor.RED+"Sorry, you have to be a player to run that command");
        				}
    				} else if (args.length > 1 && args.length <= 2)
    				{
	        			// Deleting by name with only pushball.delete.own requires a player sender,
	        			// since ownership is checked against the sender's name.
	        			if (sender instanceof Player)
	        			{
	        				Player player = (Player)sender;
	        				// tries to find pushball with that name
	        				for (int i=0;i<pushballs.size();i++)
		        			{
		        				if (pushballs.get(i).name.equalsIgnoreCase(args[1]))
		        				{
		        					Ball b = pushballs.get(i);
		        					// if player owns that pushball
		        					if (b.creator.equalsIgnoreCase(player.getName()))
		        					{
			        					Block block = getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z);
			        					deletedBall(b.creator);
			    	                	block.breakNaturally();
			    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0.0f); // kills fires
			    	                	getServer().getWorld(b.world).createExplosion(b.x, b.y+1, b.z, 0.0f);
			    	                	pushballs.remove(i);
			    	                	
										player.sendMessage(ChatColor.GOLD+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.GOLD+" has been deleted");
			    	                	return true;
		        					} else
		        					{
		        						player.sendMessage(ChatColor.RED+"You do not have permission to destroy that pushball");
		        						return true;
		        					}
		        				}
		        			}
	        				// sends feedback if there is not a pushball with that name
	        				sender.sendMessage(ChatColor.RED+"The Pushball "+ChatColor.GREEN+args[1]+ChatColor.RED+" Does not Exist");
	        				return true;
	        			}
    				} else sender.sendMessage(ChatColor.RED+"/pb delete || /pb delete <name>");
				//////////////////////////////////////
				// send error message if they dont	//
				// have correct permissions			//
				//////////////////////////////////
    			} else sender.sendMessage(ChatColor.RED+"You need permissions node pushball.delete.single to use this command");
        	}
        	
    	
			//////////////////////////////////////
			// creates pushball on the block    //
			// that the player is looking at //
			//////////////////////////////////
			if (args[0].equalsIgnoreCase("create"))
        	{
				// checks they are player
				if (sender instanceof Player)
				{
					// create re-checks that the sender is a player, needs exactly two arguments,
					// "create" and the name, and takes the price after its own checks.
					return create(sender, args);
				}  else sender.sendMessage(ChatColor.RED+"You must be a player to create a pushball");
			}
        	
			//////////////////////////////////////
			// shows how many pushballs a       //
			// player has made               //
			//////////////////////////////////
			if (args[0].equalsIgnoreCase("info"))
        	{
				if (args.length == 1)
				{
					// checks they are player
					if (sender instanceof Player)
					{
						Player player = (Player)sender;
						// Without pushball.info.own nothing is sent.
						if (player.hasPermission("pushball.info.own"))
						{
							PushballPlayer p = getPushballPlayer(player.getName());
							sender.sendMessage(ChatColor.GOLD+"_____.oO Your Pushball Info Oo._____");
							sender.sendMessage(ChatColor.GOLD+"You have made "+ChatColor.GREEN+p.pushballsMade+" Pushballs");
						}
					} else sender.sendMessage(ChatColor.RED+"You must be a player to view your own info");
				} else if (args.length == 2)
				{
					// Only players are checked for pushball.info.other; console senders go
					// straight to the lookup.
					if (sender instanceof Player)
					{
						Player p = (Player)sender;
						if (!p.hasPermission("pushball.info.other")) 
						{
							sender.sendMessage(ChatColor.RED+"you do not have permission to view another players info");
							return true;
						}
					}
					
					PushballPlayer player = null;
					
					// gets the playernames playerinfo
					for (int i=0;i<playerinfo.size();i++)
					{
						PushballPlayer p = playerinfo.get(i);
						// Scans directly instead of calling getPushballPlayer so looking up an
						// unknown name does not create a record; the last match wins.
						if (p.name.equalsIgnoreCase(args[1])) 
							player = p;
					}
					
					// if player is not null
					if (player != null)
					{
						sender.sendMessage(ChatColor.GOLD+"_____.oO "+args[1]+"'s Pushball Info Oo._____");
						sender.sendMessage(ChatColor.GOLD+args[1]+" has made "+ChatColor.GREEN+player.pushballsMade+" Pushballs");
					} else // sends error if there is no info for the player
						sender.sendMessage(ChatColor.RED+"There is no player "+args[1]);
				}
				else sender.sendMessage(ChatColor.RED+"/pb info or /pb info <name>");
			}
			
			//////////////////////////////////////
			// sends prices to the player 		//
			//////////////////////////////////
			if (args[0].equalsIgnoreCase("prices"))
        	{
				// Prices are shown even when economy is off, when both are 0.
				if (args.length == 1)
				{
					sender.sendMessage(ChatColor.GOLD+"_____.oO "+ChatColor.GREEN+"Pushball Prices"+ChatColor.GOLD+" Oo._____");
					sender.sendMessage(ChatColor.GOLD+"Create Ball Price: "+ChatColor.GREEN+ballPrice);
					sender.sendMessage(ChatColor.GOLD+"Refund from Ball: "+ChatColor.GREEN+ballRefund);
				} else sender.sendMessage				
						(ChatColor.RED+"/pb prices");
			}
			
			
			//////////////////////////////////////	
			// sends pushball name to player 		 //
			//////////////////////////////////
			if (args[0].equalsIgnoreCase("name"))
        	{
				if (args.length == 1)
				{
					// if command sender is player
					if (sender instanceof Player)
					{
						Player p = (Player)sender;
						
						// gets block there looking at
	   					Block look = p.getTargetBlock(null, 100);
	   					
	   					if (look != null)
	   					{
	   						// gets pushball at location
	   						Ball b = isPushball(
	        						look.getLocation().getBlockX(), 
	        						look.getLocation().getBlockY(), 
	        						look.getLocation().getBlockZ());
	   						
	   						// if pushball exists send message with name
	   						if (b != null) p.sendMessage(ChatColor.GREEN+"That pushball is called "+ChatColor.GOLD+b.name);
	   						else 
		   						p.sendMessage(ChatColor.RED+"That is not a pushball");
	   					} else 
	   						p.sendMessage(ChatColor.RED+"That Block is too far away or there is no block where you are looking");
					} else sender.sendMessage(ChatColor.RED+"You must be a player to get the name of a pushball");
				} else sender.sendMessage(ChatColor.RED+"/pb name");
			}
			
			
			//////////////////////////////////////
			// lists all pushballs              //
			//////////////////////////////////
			if (args[0].equalsIgnoreCase("list"))
        	{
				// checks permissions
				if (sender.hasPermission("pushball.list"))
	        	{
					// checks correct number of arguments
					if (args.length > 0 && args.length <= 1)
					{
						// make list from list of names
		        		String list = "";
		        		for (int i=0;i<pushballs.size();i++)
		        		{
		        			// Each name is followed by ", ", including the last; with no balls
		        			// only the heading is sent.
		        			list += pushballs.get(i).name+", ";
		        		}
        				// sends list to player
		        		sender.sendMessage(ChatColor.GOLD+"Pushballs: "+ChatColor.GREEN+list);
		        		return true;
					} else sender.sendMessage(ChatColor.RED+"/pb list");
	        	} else sender.sendMessage(ChatColor.RED+"You need permissions node pushball.list to use this command");
			}
			
			
			//////////////////////////////////////
			// gets help from plugin			//
			//////////////////////////////////
			if (args[0].equalsIgnoreCase("help"))
        	{
				// if correct permissions and arguments
				if (sender.hasPermission("pushball.help"))
	        	{
					// checks correct number of arguments
					if (args.length > 0 && args.length <= 1)
					{
						// prints out all command usage and info
		        		sender.sendMessage(ChatColor.GOLD+"_____.oO Pushball Help Oo._____");
		        		sender.sendMessage(ChatColor.GOLD+"/pb create <name> "+ChatColor.GREEN+"- creates a pushball where your looking");
		        		sender.sendMessage(ChatColor.GOLD+"/pb delete <name> "+ChatColor.GREEN+"- deletes a pushball by name");
		        		sender.sendMessage(ChatColor.GOLD+"/pb delete "+ChatColor.GREEN+"- deletes a pushball where your looking");
		        		sender.sendMessage(ChatColor.GOLD+"/pb deleteAll "+ChatColor.GREEN+"- deletes all pushballs");
		        		sender.sendMessage(ChatColor.GOLD+"/pb list "+ChatColor.GREEN+"- lists all the pushballs names");
		        		sender.sendMessage(ChatColor.GOLD+"/pb help "+ChatColor.GREEN+"- displays this");
		        		sender.sendMessage(ChatColor.GOLD+"/pb name "+ChatColor.GREEN+"- displays the name of the pushball your looking at");
		        		sender.sendMessage(ChatColor.GOLD+"/pb prices "+ChatColor.GREEN+"- displays prices of creating a pushball");
		        		sender.sendMessage(ChatColor.GOLD+"/pb info [name]"+ChatColor.GREEN+"- displays the info of the named player");
		        		return true;
					} else sender.sendMessage(ChatColor.RED+"/pb help");
				// feedback for wrong permissions
	        	} else sender.sendMessage(ChatColor.RED+"You need permissions node pushball.help to use this command");
			}
        }

    	// always returns true, whether or not correct info was entered
    	// returning false just shows the help in plugin.yml
        return true;
    }
}
