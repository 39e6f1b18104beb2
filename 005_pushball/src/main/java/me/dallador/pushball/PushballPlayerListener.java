/*
 * Handles player events for riding balls, where a ball's rider field holds a player name, "" when
 * free, compared case-insensitively. Move events pin a rider to the centre of their ball's block
 * and record every player's latest destination in main.playerLocations. Right-clicking a ball
 * mounts or dismounts through main.sitDown and main.standUp, with at most one ball per player and
 * one rider per ball. Sprinting is cancelled for riders. Joining players are sent metadata packets
 * for current riders, and quitting players are stood up, released and their stored location
 * dropped.
 */
package me.dallador.pushball;

import net.minecraft.server.Packet40EntityMetadata;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;

public class PushballPlayerListener implements Listener {
	Pushball main;
	
	public PushballPlayerListener(Pushball main) {
		this.main = main;
	}
	@EventHandler
	public void onMoveEvent(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		for(int i=0;i<main.pushballs.size();i++) {
			Ball b = main.pushballs.get(i);
			if(b.rider.equalsIgnoreCase(p.getName())) {
				// Position distance only, so turns of the head alone are not redirected.
				if(e.getFrom().distance(e.getTo())>0) {
				Location loc = new Location(main.getServer().getWorld(b.world),b.x,b.y,b.z);
				// Moves to the block centre; a ball at (10, 64, -3) gives (10.5, 64.5, -2.5),
				// keeping the player's previous pitch and yaw.
				loc.add(0.5,0.5,0.5);
				loc.setPitch(e.getFrom().getPitch());
				loc.setYaw(e.getFrom().getYaw());
				e.setTo(loc);
				}
			}
		}
		if(main.playerLocations.containsKey(p.getName())) {
			main.playerLocations.remove(p.getName());
		}
		// Stores the destination after any redirect above, so riders are recorded at their ball's
		// centre.
		main.playerLocations.put(p.getName(), e.getTo());
	}
	@EventHandler
	public void onPlayerToggleSprint(PlayerToggleSprintEvent e) {
		Player p = e.getPlayer();
		for(int i=0;i<main.pushballs.size();i++) {
			Ball b = main.pushballs.get(i);
			if(b.rider.equalsIgnoreCase(p.getName())) {
				e.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		for(int i=0;i<main.pushballs.size();i++) {
			Ball b = main.pushballs.get(i);
			// Each ball's rider is resolved through main.getRider; a null result clears the ball's
			// rider name.
			Player p = main.getRider(b);
			if(p != null) {
			PushballDataWatcher metaDW = new PushballDataWatcher((byte) 0x04);
            
            Packet40EntityMetadata dwPacket = new Packet40EntityMetadata(p.getEntityId(),
                    metaDW, false);
             
            // sending packets to players
            ((CraftPlayer) player).getHandle().netServerHandler.sendPacket(dwPacket);
			} else {
				b.rider = "";
			}
		}
	}
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = e.getClickedBlock();
			// The ball is found by the clicked block's coordinates alone.
			Ball b = main.isPushball(block.getX(), block.getY(), block.getZ());
			// make ends false if the player already rides any ball.
			boolean make = true;
			for(int i=0;i<main.pushballs.size();i++) {
				Ball ball = main.pushballs.get(i);
				if(p.getName().equalsIgnoreCase(ball.rider)) {
					make = false;
				}
			}
			if(b != null) {
				// Clicking the ball you ride dismounts you before the one-ball check, which would
				// otherwise refuse.
				if(p.getName().equalsIgnoreCase(b.rider)) {
					b.rider = "";
					p.sendMessage(ChatColor.GOLD+"You have dis-mounted the pushball "+ChatColor.GREEN+b.name);
					main.standUp(p);
					return;
				}
				if(make) {
					if(b.rider == "") {
						p.sendMessage(ChatColor.GOLD+"You have mounted the pushball "+ChatColor.GREEN+b.name);
						main.sitDown(p, block);
						b.rider = p.getName();
						return;
					}else{
						p.sendMessage(ChatColor.RED+"Someone is already riding that pushball");
						return;
					}
				}else {
					p.sendMessage(ChatColor.RED+"You are already riding a pushball");
					return;
				}
			}
		}
	}
	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent e) {
		main.standUp(e.getPlayer());
		for(int i=0;i<main.pushballs.size();i++) {
			Ball b = main.pushballs.get(i);
			if(b.rider.equalsIgnoreCase(e.getPlayer().getName())) {
				b.rider="";
			}
		}
		if(main.playerLocations.containsKey(e.getPlayer().getName())) {
			main.playerLocations.remove(e.getPlayer().getName());
		}
	}
}
