/*
 * Bukkit listener tied to the plugin instance. It keeps the shared playerLocations map current for
 * Ball.update and forwards joins and quits to every arena. It also guards balls against breaking,
 * item drops and piston pushes. All state lives in main's maps; the listener holds only the plugin
 * reference.
 */
package me.dallador.pushball;

import java.util.HashMap;

import me.dallador.pushball.arena.Arena;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;

public class PushballEventListener implements Listener{
	Pushball main;
	public PushballEventListener(Pushball main){
		this.main=main;
	}
	@EventHandler
	public void onPlayerMoveEvent(PlayerMoveEvent e){
		Player p = e.getPlayer();
		if(main.playerLocations.containsKey(p.getName())){
			main.playerLocations.remove(p.getName());
		}
		main.playerLocations.put(p.getName(), e.getTo());
	}
	@EventHandler
	public void onPlayerToggleSprint(PlayerToggleSprintEvent e){
		
	}
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e){
		HashMap<String,Arena> arenas = main.arenas;
		// Copies the keys first so the loop reads a fixed array while each arena handles the
		// event.
		String[] keys = arenas.keySet().toArray(new String[]{});
		for(int i=0;i<(arenas.size());i++){
			Arena a = arenas.get(keys[i]);
			a.onPlayerLeave(e,main);
			
		}
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		HashMap<String,Arena> arenas = main.arenas;
		String[] keys = arenas.keySet().toArray(new String[]{});
		for(int i=0;i<(arenas.size());i++){
			Arena a = arenas.get(keys[i]);
			a.onPlayerJoin(e);
			
		}
		Player player = e.getPlayer();
		// Called for its effect on the plugin; the returned value is ignored.
		main.getPushballPlayer(player.getName());
	}
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e){
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			Block block = e.getClickedBlock();
			main.isPushball(block.getX(), block.getY(), block.getZ());
		}
	}
	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent e){
		if(main.playerLocations.containsKey(e.getPlayer().getName())){
			main.playerLocations.remove(e.getPlayer().getName());
		}
	}
	/**
	 * Cancels a dropped item whose type matches the ball in the block it drops in, so breaking a
	 * ball's block does not hand out copies of the ball block.
	 */
	@EventHandler
	public void onItemSpawn(ItemSpawnEvent e){
		Location loc = e.getEntity().getLocation();
		// Uses floor rather than a plain cast so that negative coordinates map to the right block.
		// For example, -0.5 floors to -1, while (int) gives 0.
		int x = (int) Math.floor(loc.getX());
		int z = (int) Math.floor(loc.getZ());
		int y = (int) Math.floor(loc.getY());
		Ball pb = main.isPushball(x, y, z);
		if(pb != null && e.getEntity() instanceof Item){
			Item i = (Item) e.getEntity();
			// Only drops of the ball's own block type are removed, so other items spawning in that
			// block are kept.
			if(i.getItemStack().getTypeId() == pb.id){
				e.getEntity().remove();
				e.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onPistonExtend(BlockPistonExtendEvent e){
		Block[] blocks = e.getBlocks().toArray(new Block[]{});
		// Walking the list from its end means that a ball shifted onto the position of a
		// later-listed block, which has already been checked, is not shifted a second time.
		for(int i=blocks.length-1;i>=0;i--){
			Block b = blocks[i];
			for(Ball pb : main.pushballs.values()){
				if(b.getLocation().getBlockX() == pb.x && b.getLocation().getBlockY() == pb.y && b.getLocation().getBlockZ() == pb.z && b.getWorld().getName().equals(pb.world)){
					pb.x += e.getDirection().getModX();
					pb.y += e.getDirection().getModY();
					pb.z += e.getDirection().getModZ();
				}
			}
		}
	}
	/**
	 * Creative players with pushball.select holding the selector never break blocks. Removing a
	 * ball needs pushball.delete.all, or pushball.delete.own when the player created it; any other
	 * player's break is cancelled. With no player, the ball block is put back.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		Block block = e.getBlock();
		Player destroyer = e.getPlayer();
		boolean playerExists = (destroyer != null);
		if(playerExists){
			if(destroyer.getGameMode() == GameMode.CREATIVE && destroyer.hasPermission("pushball.select")){
				if(destroyer.getItemInHand().getTypeId() == main.selectorid){
					e.setCancelled(true);
					return;
				}
			}
		}
		// Finds the ball whose coordinates and world match the broken block. The permission checks
		// run only for a matching ball.
		for(Ball b : main.pushballs.values()){
			if(b!=null && b.x == block.getLocation().getBlockX() && b.y == block.getLocation().getBlockY() && b.z == block.getLocation().getBlockZ() && b.world.equals(block.getWorld().getName())){
				if(playerExists){
					if(destroyer.hasPermission("pushball.delete.all")){
						// Removes the ball, then returns, so no other balls are checked after a
						// deletion.
						main.deleteBall(b);
						main.getServer().broadcastMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.RED + " has been destroyed");
						return;
					} else {
						if(destroyer.hasPermission("pushball.delete.own") && destroyer.getName().equals(b.creator)){
							main.deleteBall(b);
							main.getServer().broadcastMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.RED + " has been destroyed");
							return;
						} else {
							e.setCancelled(true);
							// A player holding pushball.delete.own who is not the creator gets the
							// narrower message.
							if(destroyer.hasPermission("pushball.delete.own")){
								destroyer.sendMessage(ChatColor.RED + "You do not have permission to destroy that pushball");
							} else {
								destroyer.sendMessage(ChatColor.RED + "You do not have permission to destroy pushballs");
							}
						}
					}
				} else {
					// Writes both the id and the data, so the ball block is restored exactly as it
					// was captured.
					main.getServer().getWorld(b.world).getBlockAt(b.x,b.y,b.z).setTypeId(b.id);
					main.getServer().getWorld(b.world).getBlockAt(b.x,b.y,b.z).setData(b.data);
				}
			}
		}
	}
}
