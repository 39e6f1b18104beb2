/*
 * Keeps the plugin's shared ball list, main.pushballs, in step with changes to the blocks that
 * hold balls. When a piston extends, each ball standing on a pushed block has its stored block
 * coordinates shifted along the piston direction. When a ball's block is broken, the breaking
 * player's permissions decide between removing the ball, with its rider stood up and a server-wide
 * announcement, and cancelling the break. Breaks with no player instead rewrite the block from the
 * ball's stored type and data.
 */
package me.dallador.pushball;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;

public class PushballBlockListener implements Listener  {
	Pushball main;
	
	public PushballBlockListener(Pushball main) {
		this.main = main;
	}
	@EventHandler
	public void onPistonExtend(BlockPistonExtendEvent e) {
		Block blocks[] = e.getBlocks().toArray(new Block[0]);
		// Pushed blocks are walked from last to first, and every ball is checked against each
		// block by block position and world name.
		for(int i=blocks.length-1;i>=0;i--) {
			Block b = blocks[i];
			for(int w=0;w<main.pushballs.size();w++) {
				Ball pb = main.pushballs.get(w);
				if(b.getLocation().getBlockX() == pb.x &&
						b.getLocation().getBlockY() == pb.y &&
						b.getLocation().getBlockZ() == pb.z &&
						b.getWorld().getName().equals(pb.world)) {
					// Adds the direction's unit offsets, so a piston facing +X moves a ball stored
					// at x=10 to x=11, leaving y and z unchanged.
					pb.x+=e.getDirection().getModX();
					pb.y+=e.getDirection().getModY();
					pb.z+=e.getDirection().getModZ();
				}
			}
		}
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Block block = e.getBlock();
		Player destroyer = e.getPlayer();
		for(int i=0;i<main.pushballs.size();i++) {
			Ball b = main.pushballs.get(i);
			if(b.x == block.getLocation().getBlockX() &&
					b.y == block.getLocation().getBlockY() &&
					b.z == block.getLocation().getBlockZ() &&
					b.world.equals(block.getWorld().getName())) {
				if(destroyer != null) {
					if(destroyer.hasPermission("pushball.delete.all")) {
						// A zero-power explosion marks the spot before the rider is stood up, the
						// creator's count is updated through deletedBall and the ball leaves the
						// list.
						main.getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
						main.standUp(main.getRider(b));
						main.deletedBall(b.creator);
						main.pushballs.remove(i);
						main.getServer().broadcastMessage(ChatColor.RED+"The Pushball "+ChatColor.GREEN+b.name+ChatColor.RED+" has been destroyed");
					}else if(destroyer.hasPermission("pushball.delete.own") && destroyer.getName().equals(b.creator)) {
						main.getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
						main.standUp(main.getRider(b));
						main.deletedBall(b.creator);
						main.pushballs.remove(i);
						main.getServer().broadcastMessage(ChatColor.RED+"The Pushball "+ChatColor.GREEN+b.name+ChatColor.RED+" has been destroyed");
					}else if(destroyer.hasPermission("pushball.delete.own")) {
						e.setCancelled(true);
						destroyer.sendMessage(ChatColor.RED+"You do not have permission to destroy that pushball");
					}else {
						e.setCancelled(true);
						destroyer.sendMessage(ChatColor.RED+"You do not have permission to destroy pushballs");
					}
				}else{
					// With no player, the block at the ball's position is set back to the ball's
					// stored type id and then its data value.
					main.getServer().getWorld(b.world).getBlockAt(b.x, b.y,b.z).setTypeId(b.id);
					main.getServer().getWorld(b.world).getBlockAt(b.x, b.y,b.z).setData(b.data);
				}
			}
		}
	}
}
