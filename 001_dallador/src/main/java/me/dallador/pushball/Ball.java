/*
 * Keeps one block acting as a ball, stored as a world name, block coordinates, block id and data,
 * and moves it one block per step. Each update first puts the ball block back if it was changed,
 * then tries in turn gravity, a push from an adjacent player, and a step away from a blocked side.
 * Every step goes through move, which clears the old block to air, shifts the coordinates and
 * places the ball block at the target. Player positions come from the plugin's playerLocations
 * map, keyed by player name.
 */
package me.dallador.pushball;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Ball implements Serializable{
	public int x,y,z;
	public String world;
	byte data;
	int id;
	String name;
	String creator;
	boolean movable;
	String rider = "";
	/**
	 * Name of the player who last pushed the ball; empty until the first push.
	 */
	String lastKicker = "";
	/**
	 * Captures the block's type id and data so that every later placement and restore uses the
	 * same block.
	 */
	public Ball(Block b,String creator,String name){
		this.creator = creator;
		movable = true;
		this.name = name;
		world = b.getWorld().getName();
		id = b.getTypeId();
		data = b.getData();
		Location loc = b.getLocation();
		x = loc.getBlockX();
		y = loc.getBlockY();
		z = loc.getBlockZ();
	}
	public void setMovable(boolean movable) {
		this.movable = movable;
	}
	public String getLastKicker(){
		return lastKicker;
	}
	/**
	 * Returns true when the ball moved during this call. Only the first side with a player is
	 * handled, checked in the order -x, +x, -z, +z.
	 */
	public boolean update(Pushball main){
		Block b = main.getServer().getWorld(world).getBlockAt(x, y, z);
		if(b.getTypeId() != id || b.getData() != data){
			b.setTypeId(id);
			b.setData(data);
		}
		if(movable){
			if(handleGravity(main)){
				return true;
			}
			// A player one block to the -x side pushes toward +x. For example, with the player at
			// (9,64,5) and the ball at (10,64,5), the ball tries (11,64,5), then (11,65,5) if the
			// block above the ball is free.
			if(playerThere(main.playerLocations, -1, 0, 0) != ""){
				lastKicker = playerThere(main.playerLocations, -1, 0, 0);
				if(move(main,1,0,0)){
					return true;
				}
				if(blockFree(main,0,1,0) && move(main,1,1,0)){
					return true;
				}
			} else
			if(playerThere(main.playerLocations, 1, 0, 0) != ""){
				lastKicker = playerThere(main.playerLocations, 1, 0, 0);
					if(move(main,-1,0,0)){
						return true;
					}
					if(blockFree(main,0,1,0) && move(main,-1,1,0)){
						return true;
					}
			} else
			if(playerThere(main.playerLocations, 0, 0, -1) != ""){
				lastKicker = playerThere(main.playerLocations, 0, 0, -1);
					if(move(main,0,0,1)){
						return true;
					}
					if(blockFree(main,0,1,0) && move(main,0,1,1)){
						return true;
					}
			} else
			if(playerThere(main.playerLocations, 0, 0, 1) != ""){
				lastKicker = playerThere(main.playerLocations, 0, 0, 1);
					if(move(main,0,0,-1)){
						return true;
					}
					if(blockFree(main,0,1,0) && move(main,0,1,-1)){
						return true;
					}
			}
			// move away from a side that is blocked two blocks high
			if(blockFree(main,1,0,0) || blockFree(main,1,1,0)){
				if(blockFree(main,-1,0,0) || blockFree(main,-1,1,0)){
					if(blockFree(main,0,0,1) || blockFree(main,0,1,1)){
						if(blockFree(main,0,0,-1) || blockFree(main,0,1,-1)){
							return false;
						} else {
							if(move(main,0,0,1)){
								return true;
							}
						}
					} else {
						if(move(main,0,0,-1)){
							return true;
						}
					}
				} else {
					if(move(main,1,0,0)){
						return true;
					}
				}
			} else {
				if(move(main,-1,0,0)){
					return true;
				}
			}
		}
		return false;
	}
	public String playerThere(HashMap<String,Location> playerLocs,int xDif,int yDif,int zDif){
		return playerThereAt(playerLocs,x+xDif,y+yDif,z+zDif);
	}
	/**
	 * Matches a player standing in the target column whose feet are at y or y-1, so that either of
	 * the two blocks the player fills counts. Returns the first match, or "" when there is none.
	 */
	public String playerThereAt(HashMap<String,Location> playerLocs,int x,int y, int z){
		// Pairs locs[i] with names[i] because keySet and values of the same unchanged HashMap
		// iterate in the same order.
		Location[] locs = playerLocs.values().toArray(new Location[playerLocs.size()]);
		String[] names = playerLocs.keySet().toArray(new String[playerLocs.size()]);
		for(int i=0;i<(locs.length);i++){
			Location l = locs[i];
			int playerx = l.getBlockX();
			int playery = l.getBlockY();
			int playerz = l.getBlockZ();
			if(playerx == x && playerz == z && (playery == y || playery == y-1)){
				return names[i];
			}
		}
		return "";
	}
	public Block getBlock(Pushball main,int xDif,int yDif,int zDif){
		return getBlockAt(main,x+xDif,y+yDif,z+zDif);
	}
	public Block getBlockAt(Pushball main,int x,int y,int z){
		// Null below y=1 or at and above the world's max height; callers treat null as blocked.
		if(y < 1 || y >= main.getServer().getWorld(world).getMaxHeight()){
			return null;
		}
		return main.getServer().getWorld(world).getBlockAt(x, y, z);
	}
	public World getWorld(Pushball main){
		return main.getServer().getWorld(world);
	}
	public Location getLocation(Pushball main){
		return new Location(getWorld(main),x,y,z);
	}
	/**
	 * A block counts as free when it is within height range and either Pushball.isSolid does not
	 * report it or Pushball.isLiquid does, so the ball can move into water or lava.
	 */
	public boolean blockFree(Pushball main,int xDif,int yDif,int zDif){
		Block b = getBlock(main,xDif,yDif,zDif);
		if(b == null){
			return false;
		}
		if(Pushball.isSolid(b)){
			if(!Pushball.isLiquid(b)){
				return false;
			}
		}
		return true;
	}
	/**
	 * Moves the ball to any in-range spot without the player or solidity checks that move makes.
	 */
	public boolean setPosition(Pushball main,Location l){
		Block b = getBlockAt(main,l.getBlockX(),l.getBlockY(),l.getBlockZ());
		if(b == null){
			return false;
		}
		Block t = getBlock(main,0,0,0);
		t.setType(Material.AIR);
		x=l.getBlockX();
		y=l.getBlockY();
		z=l.getBlockZ();
		b.breakNaturally();
		b.setTypeId(id);
		b.setData(data);
		return true;
	}
	/**
	 * The target is refused if it is out of range, holds a player, or is solid and not liquid.
	 */
	public boolean move(Pushball main,int xDif,int yDif,int zDif){
		Block b = getBlock(main,xDif,yDif,zDif);
		if(b == null){
			return false;
		}
		if(playerThere(main.playerLocations, xDif, yDif, zDif) != ""){
			return false;
		}
		if(Pushball.isSolid(b)){
			if(!Pushball.isLiquid(b)){
				return false;
			}
		}
		// The old block is cleared before the coordinates change, because getBlock(0,0,0) reads
		// the current coordinates.
		Block t = getBlock(main,0,0,0);
		t.setType(Material.AIR);
		x+=xDif;
		z+=zDif;
		y+=yDif;
		// breakNaturally drops the target's contents before the ball block replaces it.
		b.breakNaturally();
		b.setTypeId(id);
		b.setData(data);
		return true;
	}
	/**
	 * Falls straight down first. If that fails, it rolls diagonally down into a side whose level
	 * neighbour is free and empty of players, checked -x, +x, -z, +z. For example, a ball at
	 * (10,64,5) with (9,64,5) and (9,63,5) free ends at (9,63,5).
	 */
	public boolean handleGravity(Pushball main){
		if(move(main,0,-1,0)){
			return true;
		}
		if(playerThere(main.playerLocations, -1, 0, 0)=="" && blockFree(main,-1,0,0)){
			if(move(main,-1,-1,0)){
				return true;
			}
		}
		if(playerThere(main.playerLocations, 1, 0, 0)=="" && blockFree(main,1,0,0)){
			if(move(main,1,-1,0)){
				return true;
			}
		}
		if(playerThere(main.playerLocations, 0, 0, -1)=="" && blockFree(main,0,0,-1)){
			if(move(main,0,-1,-1)){
				return true;
			}
		}
		if(playerThere(main.playerLocations, 0, 0, 1)=="" && blockFree(main,0,0,1)){
			if(move(main,0,-1,1)){
				return true;
			}
		}
		return false;
	}
}
