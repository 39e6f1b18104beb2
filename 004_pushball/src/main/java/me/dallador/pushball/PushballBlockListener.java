/*
 * Keeps the Ball records in main.pushballs in step with world events, matching blocks to balls by
 * block coordinates. When an item spawns inside a ball's block and has the ball's type id, the
 * item is removed and the spawn cancelled. When a piston pushes a block that holds a ball, the
 * ball's stored coordinates shift by the piston's direction so later updates follow it. Breaking a
 * ball block is gated by the pushball.delete permissions. An allowed break removes the ball from
 * the list. A refused one is cancelled and the player is told why.
 */
package me.dallador.pushball;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.ItemSpawnEvent;

public class PushballBlockListener implements Listener {

    /**
     * Plugin instance whose pushballs list, isPushball and deletedBall these handlers use.
     */
    Pushball main;

    public PushballBlockListener(Pushball main) {
        this.main = main;
    }

    @EventHandler
    public void onItemSpawn(ItemSpawnEvent e) {
        Location loc = e.getEntity().getLocation();
        // The drop is matched against the ball in the block it drops in. A drop of the ball's
        // type removes the item and cancels the spawn.
        int x = (int) Math.floor(loc.getX());
        int z = (int) Math.floor(loc.getZ());
        int y = (int) Math.floor(loc.getY());

        Ball pb = main.isPushball(x, y, z);
        // Only a drop whose type id equals the ball's id is removed; other items in that block
        // spawn normally.
        if (pb != null && ((Item) e.getEntity()).getItemStack().getTypeId() == pb.id) {
            e.getEntity().remove();
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent e) {
        // Only the stored coordinates change here; the block is moved by the piston. Example: a
        // ball at (5,64,5) pushed by a piston facing +x is stored at (6,64,5).
        Block[] blocks = e.getBlocks().toArray(new Block[0]);

        for (int i = blocks.length - 1; i >= 0; i--) {
            Block b = blocks[i];
            for (int w = 0; w < main.pushballs.size(); w++) {
                Ball pb = main.pushballs.get(w);
                if (b.getLocation().getBlockX() == pb.x) {
                    if (b.getLocation().getBlockY() == pb.y) {
                        // The world name is checked too, so a ball at the same coordinates in
                        // another world is not shifted.
                        if (b.getLocation().getBlockZ() == pb.z && b.getWorld().getName().equals(pb.world)) {
                            pb.x += e.getDirection().getModX();
                            pb.y += e.getDirection().getModY();
                            pb.z += e.getDirection().getModZ();
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Block block = e.getBlock();
        Player destroyer = e.getPlayer();

        // Every ball whose x, y, z and world match the broken block is handled.
        for (int i = 0; i < main.pushballs.size(); i++) {
            Ball b = main.pushballs.get(i);
            if (b.x == block.getLocation().getBlockX()) {
                if (b.y == block.getLocation().getBlockY()) {
                    if (b.z == block.getLocation().getBlockZ() && b.world.equals(block.getWorld().getName())) {
                        if (destroyer != null) {
                            // pushball.delete.all lets the player remove any ball. The removal
                            // makes a power-0 explosion at the ball, calls deletedBall with the
                            // creator's name, drops the ball from the list and broadcasts its
                            // name.
                            if (destroyer.hasPermission("pushball.delete.all")) {
                                main.getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
                                main.deletedBall(b.creator);
                                main.pushballs.remove(i);
                                main.getServer().broadcastMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.RED + " has been destroyed");
                            } else if (destroyer.hasPermission("pushball.delete.own") && b.creator.equals(destroyer.getName())) {
                                main.getServer().getWorld(b.world).createExplosion(b.x, b.y, b.z, 0F);
                                main.deletedBall(b.creator);
                                main.pushballs.remove(i);
                                main.getServer().broadcastMessage(ChatColor.RED + "The Pushball " + ChatColor.GREEN + b.name + ChatColor.RED + " has been destroyed");
                            } else if (destroyer.hasPermission("pushball.delete.own")) {
                                e.setCancelled(true);
                                destroyer.sendMessage(ChatColor.RED + "You do not have permission to destroy that pushball");
                            } else {
                                e.setCancelled(true);
                                destroyer.sendMessage(ChatColor.RED + "You do not have permission to destroy pushballs");
                            }
                        } else {
                            // With no player, the ball's stored type and data are written back to
                            // its block, and the ball stays in the list.
                            main.getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z).setTypeId(b.id);
                            main.getServer().getWorld(b.world).getBlockAt(b.x, b.y, b.z).setData(b.data);
                        }
                    }
                }
            }
        }
    }
}
