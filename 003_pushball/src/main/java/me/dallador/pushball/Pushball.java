/*
 * Turns blocks into balls that players push by walking into them and that fall or roll downhill on
 * a timer. Players create a ball from the block they look at, and delete balls by name with the
 * pushball or pb command; breaking a ball's block also removes it. The listener classes forward
 * events here, and those handlers change the shared balls and Players lists that the timer reads.
 * Every move copies the ball's material to the target block, turns the old block to air, then
 * repoints Ball.block.
 */
package me.dallador.pushball;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Pushball extends JavaPlugin implements ActionListener {
	/**
	 * Uses the server's "Minecraft" logger, so messages appear in the main server log.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Raw list of Ball objects, so reads need a cast; names may repeat.
	 */
	ArrayList balls = new ArrayList();
	/**
	 * Filled by join and emptied by quit events; only these players stop a rolling ball.
	 */
	ArrayList Players = new ArrayList();

	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " has been Disabled.");
	}

	public void onEnable() {
		// Register our events
		PushballPlayerListener playerListener = new PushballPlayerListener(this);
		PushballBlockListener blockListener = new PushballBlockListener(this);
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvent(Event.Type.PLAYER_MOVE, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_QUIT, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, blockListener, Event.Priority.Normal, this);

		// Start the ball timer and output some info so we can check all is well
		PluginDescriptionFile pdfFile = this.getDescription();
		// Started only after the listeners are registered. The server runs actionPerformed on its
		// main thread every 5 ticks (250 ms), so balls fall or roll at most four steps a second,
		// and stops it when the plugin is disabled.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				actionPerformed(null);
			}
		}, 5L, 5L);
		this.logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " is Enabled.");
	}

	/**
	 * Timer step; its event argument is ignored and is null from the repeating task. A ball
	 * resting on a non-air block takes one diagonal step down towards -x, then +x, then -z, then
	 * +z, using the first target that is air and holds no player. A ball with air below drops one
	 * block. Example: a ball at (10,64,10) on stone, with air at (9,63,10), moves there.
	 */
	@SuppressWarnings("deprecation")
	public void actionPerformed(ActionEvent event) {
		// The blocks online players stand in; a ball never rolls into one of them.
		ArrayList pBlocks = new ArrayList();
		for(int e = 0; e < Players.size(); e++) {
			Player p = (Player) Players.get(e);
			pBlocks.add(p.getWorld().getBlockAt(p.getLocation()));
		}
		for(int w = 0; w < balls.size(); w++) {
			Ball ball = (Ball) balls.get(w);
			Block block = ball.block;
			if(block.getRelative(0, -1, 0).getType() != Material.AIR) {
				if((block.getRelative(-1, -1, 0).getType() == Material.AIR) & (!pBlocks.contains(block.getRelative(-1, -1, 0)))) {
					Block b = block.getRelative(-1, -1, 0);
					b.setType(ball.block.getType());
					// Type id 0 is air; the old block is cleared only after the target has copied
					// its material, or the copy would take air.
					ball.block.setTypeId(0);
					ball.block = b;
				} else if((block.getRelative(1, -1, 0).getType() == Material.AIR) & (!pBlocks.contains(block.getRelative(1, -1, 0)))) {
					Block b = block.getRelative(1, -1, 0);
					b.setType(ball.block.getType());
					ball.block.setTypeId(0);
					ball.block = b;
				} else if((block.getRelative(0, -1, -1).getType() == Material.AIR) & (!pBlocks.contains(block.getRelative(0, -1, -1)))) {
					Block b = block.getRelative(0, -1, -1);
					b.setType(ball.block.getType());
					ball.block.setTypeId(0);
					ball.block = b;
				} else if((block.getRelative(0, -1, 1).getType() == Material.AIR) & (!pBlocks.contains(block.getRelative(0, -1, 1)))) {
					Block b = block.getRelative(0, -1, 1);
					b.setType(ball.block.getType());
					ball.block.setTypeId(0);
					ball.block = b;
				}
			} else {
				// Nothing below, so the ball falls one block per tick until it lands.
				Block b = block.getRelative(0, -1, 0);
				b.setType(ball.block.getType());
				ball.block.setTypeId(0);
				ball.block = b;
			}
		}
	}
	
	/**
	 * Pushes a ball that sits beside the block at the player's feet along x or z. The target is
	 * two blocks from the player. If that block is not air, the ball steps up one block, and if
	 * that is blocked too it stays. Example: player at (5,64,5), ball at (4,64,5): target
	 * (3,64,5), else (3,65,5).
	 */
	public void handleContact(Ball ball, PlayerMoveEvent event) {
		Player player = event.getPlayer();
		Block block = player.getWorld().getBlockAt(player.getLocation());
		// The -x, +x and -z cases form one chain, so at most one of them applies per call.
		if(block.getRelative(-1, 0, 0).equals(ball.block)) {
			Block b = block.getRelative(-2, 0, 0);
			if(b.getType() == Material.AIR) {
				b.setType(ball.block.getType());
				ball.block.setTypeId(0);
				ball.block = b;
			} else {
				b = b.getRelative(0, 1, 0);
				if(b.getType() == Material.AIR) {
					b.setType(ball.block.getType());
					ball.block.setTypeId(0);
					ball.block = b;
				}
			}
		} else if(block.getRelative(1, 0, 0).equals(ball.block)) {
			Block b = block.getRelative(2, 0, 0);
			if(b.getType() == Material.AIR) {
				b.setType(ball.block.getType());
				ball.block.setTypeId(0);
				ball.block = b;
			} else {
				b = b.getRelative(0, 1, 0);
				if(b.getType() == Material.AIR) {
					b.setType(ball.block.getType());
					ball.block.setTypeId(0);
					ball.block = b;
				}
			}
		} else if(block.getRelative(0, 0, -1).equals(ball.block)) {
			Block b = block.getRelative(0, 0, -2);
			if(b.getType() == Material.AIR) {
				b.setType(ball.block.getType());
				ball.block.setTypeId(0);
				ball.block = b;
			} else {
				b = b.getRelative(0, 1, 0);
				if(b.getType() == Material.AIR) {
					b.setType(ball.block.getType());
					ball.block.setTypeId(0);
					ball.block = b;
				}
			}
		}
		// Tested apart from the chain. A ball pushed above no longer sits on the player's +z side,
		// so it cannot move twice.
		if(block.getRelative(0, 0, 1).equals(ball.block)) {
			Block b = block.getRelative(0, 0, 2);
			if(b.getType() == Material.AIR) {
				b.setType(ball.block.getType());
				ball.block.setTypeId(0);
				ball.block = b;
			} else {
				b = b.getRelative(0, 1, 0);
				if(b.getType() == Material.AIR) {
					b.setType(ball.block.getType());
					ball.block.setTypeId(0);
					ball.block = b;
				}
			}
		}
	}
	
	/**
	 * Removes every ball whose block is the broken one and announces each by name; the event is
	 * not cancelled, so the block still breaks.
	 */
	public void blockBreak(BlockBreakEvent event) {
		for(int w = 0; w < balls.size(); w++) {
			Ball ball = (Ball) balls.get(w);
			if(ball.block.equals(event.getBlock())) {
				balls.remove(w);
				// Stay on this index, the next ball has moved into it
				w--;
				getServer().broadcastMessage(ChatColor.RED + "The Pushball " + ball.name + " has been destroyed");
			}
		}
	}
	
	/**
	 * Removes all balls whose name matches without regard to case. mt1 turns true on the second
	 * match, which makes the broadcast name a set. Example: deleting "red" removes balls named Red
	 * and red and reports the set. With no match only the caller is told.
	 */
	public void deleteBall(Player player, String name) {
		boolean found = false, mt1 = false;
		for(int w = 0; w < balls.size(); w++) {
			Ball ball = (Ball) balls.get(w);
			if(ball.name.equalsIgnoreCase(name)) {
				balls.remove(w);
				// Stay on this index, the next ball has moved into it
				w--;
				if(found) {
					mt1 = true;
				}
				found = true;
			}
		}
		if(found) {
			if(mt1) {
				getServer().broadcastMessage(ChatColor.RED + "The set of Pushballs " + name + " has been destroyed");
			} else {
				getServer().broadcastMessage(ChatColor.RED + "The Pushball " + name + " has been destroyed");
			}
		} else {
			player.sendMessage(ChatColor.RED + "Unable to find Pushball " + name);
		}
	}
	
	/**
	 * After this the player's block no longer stops rolling balls.
	 */
	public void playerQuit(PlayerQuitEvent event) {
		Players.remove(event.getPlayer());
	}
	
	public void playerJoin(PlayerJoinEvent event) {
		Players.add(event.getPlayer());
	}
	
	/**
	 * Each move event is tested against every ball, so the work grows with the number of balls.
	 */
	public void playerMove(PlayerMoveEvent event) {
		for(int w = 0; w < balls.size(); w++) {
			Ball ball = (Ball) balls.get(w);
			handleContact(ball, event);
		}
	}
	
	/**
	 * The ball is the block the player looks at within 50 blocks, kept with its current material;
	 * the name is not checked for duplicates.
	 */
	public void createPushball(Player player, String name) {
		Block block = player.getTargetBlock(null, 50);
		Ball ball = new Ball(block, name);
		balls.add(ball);
		player.sendMessage(ChatColor.GREEN + "Your new Pushball " + ChatColor.GOLD + name + ChatColor.GREEN + " has been created.");
	}

	/**
	 * Only players are served, under the labels pushball or pb. create and delete need a name as
	 * the second argument; a single argument or an unknown subcommand does nothing. Returns false
	 * on every path, so Bukkit also sends the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if ((sender instanceof Player)) {
			Player player = (Player) sender;
			if ((commandLabel.equalsIgnoreCase("Pushball")) || (commandLabel.equalsIgnoreCase("pb"))) {
				if (args.length > 0) {
					if (args.length > 1) {
						if (args[0].equalsIgnoreCase("create")) {
							String ball = args[1];
							createPushball(player, ball);
						} else if(args[0].equalsIgnoreCase("delete")) {
							String ball = args[1];
							deleteBall(player, ball);
						}
					}
				} else {
					player.sendMessage(ChatColor.RED + "Requires more Arguments");
				}
			}
		} else {
			this.logger.info("Pushball requires you to be a Player");
		}
		return false;
	}
}
