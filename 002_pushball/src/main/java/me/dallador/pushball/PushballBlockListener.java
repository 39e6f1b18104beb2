/*
 * Keeps the balls in main.pushballs in step with block changes in the world. When a piston
 * extends, any ball whose stored world and block coordinates match a pushed block shifts one step
 * in the push direction. When a block at a ball's position is broken by a player with enough
 * permission, the ball is removed and announced; otherwise the break is cancelled. With no player
 * on the event, the ball's stored block type and data are written back.
 */
package me.dallador.pushball;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;

public class PushballBlockListener implements Listener{
	Pushball main;
	public PushballBlockListener(Pushball main){
		this.main = main;
	}
	@EventHandler
	public void onPistonExtend(BlockPistonExtendEvent e){
		
	        // The list is copied into an array so it can be indexed from the end.
	        Block[] blocks = e.getBlocks ().toArray (new Block[0]);
	        
	        // Walking backwards means a block visited earlier in this walk is never checked again.
	        // So when the list runs from the piston outward, a ball shifted onto an already
	        // handled block's spot is not moved a second time.
	        for (int i = blocks.length - 1; i >= 0; i--){
	            
	            Block b = blocks[i];
	            
	            for (int w = 0; w < main.pushballs.size(); w++){
	                
	                Ball pb = main.pushballs.get(w);
	                
	                if (
	                    b.getLocation ().getBlockX () == pb.x
	                    && b.getLocation ().getBlockY () == pb.y
	                    && b.getLocation ().getBlockZ () == pb.z
	                    && b.getWorld ().getName ().equals (pb.world)
	                ){
	                        // For example, a push whose direction has modX 1 and the other mods 0
	                        // takes a ball at (10, 64, 5) to (11, 64, 5).
	                        pb.x += e.getDirection ().getModX ();
	                        pb.y += e.getDirection ().getModY ();
	                        pb.z += e.getDirection ().getModZ ();
	                    
	                }
	                
	            }
	            
	        }
	    
	}
	@EventHandler
    public void onBlockBreak (BlockBreakEvent e) {
		
		Block block = e.getBlock();
		Player destroyer = e.getPlayer();
		for (int i = 0; i < main.pushballs.size(); i++) {
			Ball b = main.pushballs.get(i);
			
			// Balls are matched by world and block coordinates.
			if (b.x == block.getLocation().getBlockX() && b.y == block.getLocation().getBlockY() && b.z == block.getLocation().getBlockZ() && b.world.equals(block.getWorld().getName())) {
				// Without a player, no permission check is made and the ball stays in the list.
				if (destroyer != null) {
					if (destroyer.hasPermission("pushball.delete.all")) {
						
						// The explosion has power 0 and is centred on the ball's stored
						// coordinates.
						main.getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0);
					
						main.pushballs.remove(i);
						main.getServer().broadcastMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.RED + " has been destroyed");
					
					}else if (destroyer.hasPermission("pushball.delete.own")) {
						
						// Ownership is decided by comparing player names with the stored creator
						// name.
						if (destroyer.getName().equals(b.creator)) {
							
							main.getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0);
							
							main.pushballs.remove(i);
							main.getServer().broadcastMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.RED + " has been destroyed");
							
						}else {
							// Cancelling keeps both the block and the ball entry in place.
							e.setCancelled(true);
							destroyer.sendMessage(ChatColor.RED + "You do not have permission to destroy that pushball");
						}
						
					}else {
						e.setCancelled(true);
						destroyer.sendMessage(ChatColor.RED + "You do not have permission to destroy pushballs");
					}
					
				}else {
					// The ball's remembered block type id and data value are written back at its
					// position.
					main.getServer().getWorld (b.world).getBlockAt (b.x, b.y, b.z).setTypeId (b.id);
					main.getServer().getWorld (b.world).getBlockAt (b.x, b.y, b.z).setData (b.data);
				}
			}
		}
		
    }
	
}
