/*
 * Tracks one named block as a ball and moves it by at most one block each time update is called.
 * The constructor records the block's world name, whole-block coordinates, type id and data byte,
 * plus the creating player's name. The class is Serializable so the plugin can save its list of
 * balls. On each call, update first redraws the block if it has become air, then tries moves in a
 * fixed order: push away from an adjacent player, fall, roll diagonally down, then roll away from
 * a wall. playerThere checks whether any position in the plugin's playerLocations map is at a
 * given block.
 */
package me.dallador.pushball;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Only plain values are stored, with the world kept as a name, so a ball can be serialized and
 * later looked up again through the server.
 */
public class Ball implements Serializable {
	
	String creator = null;
	String world;
	String name;
    /**
     * The type id and data byte captured at creation; every move paints them onto the destination
     * block so the ball keeps its look.
     */
    byte data;
    int id;
	/**
	 * The current block coordinates; update changes them after each move, and Pushball.isPushball
	 * matches against them.
	 */
	int x;
	int y;
	int z;
	
	public Ball(Block b, Player creator, String name){
		this.creator = creator.getName();
		this.name = name;
		this.world = b.getWorld().getName();
		this.id = b.getTypeId();
		this.data = b.getData();
		Location loc = b.getLocation();
		this.x = loc.getBlockX();
		this.y = loc.getBlockY();
		this.z = loc.getBlockZ();
	}
	
	/**
	 * Compares whole-block coordinates only; getBlockX and the others floor the position, so a
	 * player at (10.7, 64.0, -3.2) counts as being at block (10, 64, -4). An empty map gives
	 * false.
	 */
	public boolean playerThere(HashMap<String, Location> playerLocs, int x, int y, int z){
		Location[] locs = playerLocs.values().toArray(new Location[playerLocs.size()]);
		for(int i = 0; i < locs.length; i++){
			Location l = locs[i];
			int playerx = l.getBlockX();
			int playery = l.getBlockY();
			int playerz = l.getBlockZ();
			if(playerx == x && playery == y && playerz == z) return true;
		}
		return false;
	}
	
	public void update(Pushball main){
		Block b = main.getServer().getWorld(world).getBlockAt(x, y, z);
		// If the ball's block is air (id 0), the stored type and data are written back, so a
		// broken ball reappears on the next call.
		if(b.getTypeId() == 0) {b.setTypeId(id); b.setData(data);};
		// Side neighbours at the ball's level and one level up, all fetched before any move; the
		// upper ones let a pushed ball climb a one-block step.
		Block xplusone = b.getWorld().getBlockAt(x+1, y, z);
		Block xtakeone = b.getWorld().getBlockAt(x-1, y, z);
		Block zplusone = b.getWorld().getBlockAt(x, y, z+1);
		Block ztakeone = b.getWorld().getBlockAt(x, y, z-1);
		Block xplusoneup = b.getWorld().getBlockAt(x+1, y+1, z);
		Block xtakeoneup = b.getWorld().getBlockAt(x-1, y+1, z);
		Block zplusoneup = b.getWorld().getBlockAt(x, y+1, z+1);
		Block ztakeoneup = b.getWorld().getBlockAt(x, y+1, z-1);
		// A player in the block at x-1 pushes toward +x. Example: ball at (5,64,5), player at
		// (4,64,5): the ball goes to (6,64,5) if that is air or water, else to (6,65,5) if that is
		// open; otherwise no push happens.
		if(playerThere(main.playerLocations, x-1, y, z)){
			if(xplusone.getTypeId() == 0 || xplusone.getType() == Material.WATER){
				xplusone.setTypeId(id); xplusone.setData(data); b.setTypeId(0);
				x++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				// Returning right after a move keeps each call to one move, so the later rules see
				// a settled state next time.
				return;
			}else if(xplusoneup.getTypeId() == 0 || xplusoneup.getType() == Material.WATER){
				xplusoneup.setTypeId(id); xplusoneup.setData(data); b.setTypeId(0);
				x++; y++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}
		}
		// Same push rule mirrored: a player at x+1 pushes toward -x, then z-1 pushes toward +z,
		// then z+1 toward -z; a player on an earlier side wins.
		if(playerThere(main.playerLocations, x+1, y, z)){
			if(xtakeone.getTypeId() == 0 || xtakeone.getType() == Material.WATER){
				xtakeone.setTypeId(id); xtakeone.setData(data); b.setTypeId(0);
				x--; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}else if(xtakeoneup.getTypeId() == 0 || xtakeoneup.getType() == Material.WATER){
				xtakeoneup.setTypeId(id); xtakeoneup.setData(data); b.setTypeId(0);
				x--; y++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}
		}
		if(playerThere(main.playerLocations, x, y, z-1)){
			if(zplusone.getTypeId() == 0 || zplusone.getType() == Material.WATER){
				zplusone.setTypeId(id); zplusone.setData(data); b.setTypeId(0);
				z++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}else if(zplusoneup.getTypeId() == 0 || zplusoneup.getType() == Material.WATER){
				zplusoneup.setTypeId(id); zplusoneup.setData(data); b.setTypeId(0);
				z++; y++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}
		}
		if(playerThere(main.playerLocations, x, y, z+1)){
			if(ztakeone.getTypeId() == 0 || ztakeone.getType() == Material.WATER){
				ztakeone.setTypeId(id); ztakeone.setData(data); b.setTypeId(0);
				z--; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}else if(ztakeoneup.getTypeId() == 0 || ztakeoneup.getType() == Material.WATER){
				ztakeoneup.setTypeId(id); ztakeoneup.setData(data); b.setTypeId(0);
				z--; y++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}
		}
		// Falling is checked only while y is above 1, so the ball never moves below y = 1.
		// Straight down is tried before any diagonal.
		if(y > 1){
			Block below = main.getServer().getWorld(world).getBlockAt(x, y-1, z);
			if(below.getTypeId() == 0 || below.getType() == Material.WATER){
				below.setTypeId(id); below.setData(data); b.setTypeId(0);
				y--; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}
			// A diagonal roll needs the side block and the block below it both open, so the ball
			// doesn't slip through a corner, and no player may stand in the target. Example: ball
			// at (5,64,5) with (4,64,5) and (4,63,5) open moves to (4,63,5).
			Block downleft = main.getServer().getWorld(world).getBlockAt(x-1, y-1, z);
			Block left = main.getServer().getWorld(world).getBlockAt(x-1, y, z);
			if(downleft.getTypeId() == 0 || downleft.getType() == Material.WATER){
			if(left.getTypeId() == 0 || left.getType() == Material.WATER){
			if(!playerThere(main.playerLocations, x-1, y-1, z)){
				downleft.setTypeId(id); downleft.setData(data); b.setTypeId(0);
				y--; x--; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}}}
			// The same roll toward +x, then +z, then -z; -x is tried first, so it wins when
			// several sides are open.
			Block downright = main.getServer().getWorld(world).getBlockAt(x+1, y-1, z);
			Block right = main.getServer().getWorld(world).getBlockAt(x+1, y, z);
			if(downright.getTypeId() == 0 || downright.getType() == Material.WATER){
			if(right.getTypeId() == 0 || right.getType() == Material.WATER){
			if(!playerThere(main.playerLocations, x+1, y-1, z)){
				downright.setTypeId(id); downright.setData(data); b.setTypeId(0);
				y--; x++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}}}
			Block downforward = main.getServer().getWorld(world).getBlockAt(x, y-1, z+1);
			Block forward = main.getServer().getWorld(world).getBlockAt(x, y, z+1);
			if(downforward.getTypeId() == 0 || downforward.getType() == Material.WATER){
			if(forward.getTypeId() == 0 || forward.getType() == Material.WATER){
			if(!playerThere(main.playerLocations, x, y-1, z+1)){
				downforward.setTypeId(id); downforward.setData(data); b.setTypeId(0);
				y--; z++; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}}}
			Block downback = main.getServer().getWorld(world).getBlockAt(x, y-1, z-1);
			Block back = main.getServer().getWorld(world).getBlockAt(x, y, z-1);
			if(downback.getTypeId() == 0 || downback.getType() == Material.WATER){
			if(back.getTypeId() == 0 || back.getType() == Material.WATER){
			if(!playerThere(main.playerLocations, x, y-1, z-1)){
				downback.setTypeId(id); downback.setData(data); b.setTypeId(0);
				y--; z--; b = main.getServer().getWorld(world).getBlockAt(x, y, z);
				return;
			}}}
		}
		// Blocked on one side (both levels): roll away to the open opposite side
		if(xplusone.getTypeId() != 0 && xplusone.getType() != Material.WATER){
		  if(xplusoneup.getTypeId() != 0 && xplusoneup.getType() != Material.WATER){
		    if(xtakeone.getTypeId() == 0 || xtakeone.getType() == Material.WATER){
				xtakeone.setTypeId(id); xtakeone.setData(data); b.setTypeId(0);
				x--;
				return;
			}}}
		if(xtakeone.getTypeId() != 0 && xtakeone.getType() != Material.WATER){
		  if(xtakeoneup.getTypeId() != 0 && xtakeoneup.getType() != Material.WATER){
		    if(xplusone.getTypeId() == 0 || xplusone.getType() == Material.WATER){
				xplusone.setTypeId(id); xplusone.setData(data); b.setTypeId(0);
				x++;
				return;
			}}}
		// The z-axis wall rules run only if neither x-axis rule moved the ball; if no rule
		// matches, the ball stays where it is this call.
		if(zplusone.getTypeId() != 0 && zplusone.getType() != Material.WATER){
		  if(zplusoneup.getTypeId() != 0 && zplusoneup.getType() != Material.WATER){
		    if(ztakeone.getTypeId() == 0 || ztakeone.getType() == Material.WATER){
				ztakeone.setTypeId(id); ztakeone.setData(data); b.setTypeId(0);
				z--;
				return;
			}}}
		if(ztakeone.getTypeId() != 0 && ztakeone.getType() != Material.WATER){
		  if(ztakeoneup.getTypeId() != 0 && ztakeoneup.getType() != Material.WATER){
		    if(zplusone.getTypeId() == 0 || zplusone.getType() == Material.WATER){
				zplusone.setTypeId(id); zplusone.setData(data); b.setTypeId(0);
				z++;
				return;
			}}}
	}
}
