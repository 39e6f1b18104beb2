/*
 * Ball records one block's world, position, type id and data value, and each update call moves
 * that block at most one step through the world. Update reads player block positions from
 * main.playerLocations and tries moves in a fixed order: pushes from the four horizontal sides,
 * then falling straight down or diagonally, then sliding away from a two-high wall. A move writes
 * the block's id and data at the new spot, sets the old spot to air (id 0) and shifts x, y and z,
 * so the stored coordinates keep following the block. The fields are only strings and primitives,
 * which Java serialization can write.
 */
package me.dallador.pushball;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Ball implements Serializable
{
	String creator;
	String name;
	String rider = "";
	String world;
	/**
	 * id and data are copied from the block when the ball is made, and are written to every spot
	 * the ball moves to.
	 */
	byte data;
	int id;
	int x;
	int y;
	int z;
	
	/**
	 * Only the creator's name and the world's name are kept, not the Player or World objects.
	 */
	public Ball(Block b, Player creator, String name)
	{
		this.creator = creator.getName();
		this.name = name;
		world = b.getWorld().getName();
		id = b.getTypeId();
		data = b.getData();
		Location loc = b.getLocation();
		x = loc.getBlockX();
		y = loc.getBlockY();
		z = loc.getBlockZ();
	}
	/**
	 * The x, y and z parameters hide the fields of the same names. Only block coordinates are
	 * compared. The method returns true at the first location that matches and false when the map
	 * is empty.
	 */
	public boolean playerThere(HashMap<String, Location> playerLocs, int x, int y, int z)
	{
		Location[] locs = playerLocs.values().toArray(new Location[playerLocs.size()]);
		for(int i = 0; i < locs.length; i++)
		{
			Location l = locs[i];
			int playerx = l.getBlockX();
			int playery = l.getBlockY();
			int playerz = l.getBlockZ();
			if (playerx == x && playery == y && playerz == z) {
				return true;
			}
		}
		return false;
	}
	
	public boolean update(Pushball main) {	
		// The world is looked up by its stored name on every call. If the ball's spot has become
		// air, the block is put back from id and data before any move is tried, even when the call
		// then returns false.
		Block b = main.getServer().getWorld(world).getBlockAt(x,y,z);
		if (b.getTypeId()==0) {
			b.setTypeId(id);
			b.setData(data);
		}
		
		//define blocks around ball for ease.
		Block xplusone = b.getWorld().getBlockAt(x+1,y,z);
		Block xtakeone = b.getWorld().getBlockAt(x-1,y,z);
		Block zplusone = b.getWorld().getBlockAt(x,y,z+1);
		Block ztakeone = b.getWorld().getBlockAt(x,y,z-1);
		Block xplusoneup = b.getWorld().getBlockAt(x+1,y+1,z);
		Block xtakeoneup = b.getWorld().getBlockAt(x-1,y+1,z);
		Block zplusoneup = b.getWorld().getBlockAt(x,y+1,z+1);
		Block ztakeoneup = b.getWorld().getBlockAt(x,y+1,z-1);
		
		// players on west side
		if(playerThere(main.playerLocations, x-1, y, z)) {
			if ((xplusone.getTypeId()==0) || (xplusone.getType() == Material.WATER)) {
				xplusone.setTypeId(id);
				xplusone.setData(data);
				b.setTypeId(0);
				x++;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			} else if ((xplusoneup.getTypeId()==0) || (xplusoneup.getType() == Material.WATER)) {
				xplusoneup.setTypeId(id);
				xplusoneup.setData(data);
				b.setTypeId(0);
				x++;
				y++;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			}
		}
		//players on east side
		
		if (playerThere(main.playerLocations, x + 1, y, z)) {
			if ((xtakeone.getTypeId()==0) || (xtakeone.getType() == Material.WATER)) {
				xtakeone.setTypeId(id);
				xtakeone.setData(data);
				b.setTypeId(0);
				x--;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			} else if ((xtakeoneup.getTypeId()==0) || (xtakeoneup.getType() == Material.WATER)) {
				xtakeoneup.setTypeId(id);
				xtakeoneup.setData(data);
				b.setTypeId(0);
				x--;
				y++;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			} 
		}
		// players on north side.
		if (playerThere(main.playerLocations, x, y, z - 1)) { 
			if ((zplusone.getTypeId()==0) || (zplusone.getType() == Material.WATER)) { 
				zplusone.setTypeId(id);
				zplusone.setData(data);
				b.setTypeId(0);
				z++;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			} else if ((zplusoneup.getTypeId()==0) || (zplusoneup.getType() == Material.WATER)) {
				zplusoneup.setTypeId(id);
				zplusoneup.setData(data);
				b.setTypeId(0);
				z++;
				y++;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			} 
		}
		
		// players on south side.
		if (playerThere(main.playerLocations, x, y, z + 1)){
			if ((ztakeone.getTypeId()==0) || (ztakeone.getType() == Material.WATER)) {
				ztakeone.setTypeId(id);
				ztakeone.setData(data);
				b.setTypeId(0);
				z--;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			} else if ((ztakeoneup.getTypeId()==0) || (ztakeoneup.getType() == Material.WATER)) {
				ztakeoneup.setTypeId(id);
				ztakeoneup.setData(data);
				b.setTypeId(0);
				z--;
				y++;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			}  
		}
		// falling.
		if (y > 1) { 
			Block below = main.getServer().getWorld(world).getBlockAt(x,y-1,z);
			// A free spot straight below is taken first.
			if ((below.getTypeId()==0) || (below.getType() == Material.WATER)) {
				below.setTypeId(id);
				below.setData(data);
				b.setTypeId(0);
				y--;
				b= main.getServer().getWorld(world).getBlockAt(x,y,z);
				return true;
			} else {
				// A diagonal drop needs both the side spot and the spot below it to be free, and
				// no player at the target. The order tried is -x, then +x, then +z, then -z.
				Block downleft = main.getServer().getWorld(world).getBlockAt(x-1,y-1,z);
				Block left = main.getServer().getWorld(world).getBlockAt(x-1,y,z);
				if (((downleft.getTypeId()==0) || (downleft.getType() == Material.WATER)) && ((left.getTypeId()==0) || (left.getType() == Material.WATER))) {
					if (!playerThere(main.playerLocations, x - 1, y - 1, z)) { // players in the way of falling left
						downleft.setTypeId(id);
						downleft.setData(data);
						b.setTypeId(0);
						y--;
						x--;
						b= main.getServer().getWorld(world).getBlockAt(x,y,z);
						return true;
					}
				}
				
				Block downright = main.getServer().getWorld(world).getBlockAt(x+1,y-1,z);
				Block right = main.getServer().getWorld(world).getBlockAt(x+1,y,z);
				if (((downright.getTypeId()==0) || (downright.getType() == Material.WATER)) && ((right.getTypeId()==0) || (right.getType() == Material.WATER))) {
					if (!playerThere(main.playerLocations, x + 1, y - 1, z)) { // players stopping falling right
						downright.setTypeId(id);
						downright.setData(data);
						b.setTypeId(0);
						y--;
						x++;
						b= main.getServer().getWorld(world).getBlockAt(x,y,z);
						return true;
					} 
				}
				
				Block downforward = main.getServer().getWorld(world).getBlockAt(x,y-1,z+1);
				Block forward = main.getServer().getWorld(world).getBlockAt(x,y,z+1);
				if (((downforward.getTypeId()==0) || (downforward.getType() == Material.WATER)) && ((forward.getTypeId()==0) || (forward.getType() == Material.WATER))) {
					if (!playerThere(main.playerLocations, x, y - 1, z + 1)) { // players stopping falling forward
						downforward.setTypeId(id);
						downforward.setData(data);
						b.setTypeId(0);
						y--;
						z++;
						b= main.getServer().getWorld(world).getBlockAt(x,y,z);
						return true;  
					} 
				}
				
				
				Block downback = main.getServer().getWorld(world).getBlockAt(x,y-1,z-1);
				Block back = main.getServer().getWorld(world).getBlockAt(x,y,z-1);
				if (((downback.getTypeId()==0) || (downback.getType() == Material.WATER)) && ((back.getTypeId()==0) || (back.getType() == Material.WATER))) {
					if (!playerThere(main.playerLocations, x, y - 1, z - 1)) { //player stopping falling back.
						downback.setTypeId(id);
						downback.setData(data);
						b.setTypeId(0);
						y--;	
						z--;
						b= main.getServer().getWorld(world).getBlockAt(x,y,z);
						return true;
					}
				}
			}
		}
		// move away from a two block high wall on one side if the opposite side is free.
		if ((xplusone.getTypeId()!=0) && (xplusone.getType() != Material.WATER) && (xplusoneup.getTypeId()!=0) && (xplusoneup.getType() != Material.WATER) && ((xtakeone.getTypeId()==0) || (xtakeone.getType() == Material.WATER))) {
			xtakeone.setTypeId(id);
			xtakeone.setData(data);
			b.setTypeId(0);
			x--;
			return true;
		}
		if ((xtakeone.getTypeId()!=0) && (xtakeone.getType() != Material.WATER) && (xtakeoneup.getTypeId()!=0) && (xtakeoneup.getType() != Material.WATER) && ((xplusone.getTypeId()==0) || (xplusone.getType() == Material.WATER))) {
			xplusone.setTypeId(id);
			xplusone.setData(data);
			b.setTypeId(0);
			x++;
			return true;
		}
		if ((zplusone.getTypeId()!=0) && (zplusone.getType() != Material.WATER) && (zplusoneup.getTypeId()!=0) && (zplusoneup.getType() != Material.WATER) && ((ztakeone.getTypeId()==0) || (ztakeone.getType() == Material.WATER))) {
			ztakeone.setTypeId(id);
			ztakeone.setData(data);
			b.setTypeId(0);
			z--;
			return true;
		}
		if ((ztakeone.getTypeId()!=0) && (ztakeone.getType() != Material.WATER) && (ztakeoneup.getTypeId()!=0) && (ztakeoneup.getType() != Material.WATER) && ((zplusone.getTypeId()==0) || (zplusone.getType() == Material.WATER))) {
			zplusone.setTypeId(id);
			zplusone.setData(data);
			b.setTypeId(0);
			z++;
			return true;
		}
		// A false result can still follow the block restore at the top of the method.
		return false; // ball is not moved.
	}
}
