/*
 * Tracks one block as a ball, storing its world name, block coordinates, type id and data, and
 * moves it one step each time update succeeds. update puts the block back if its type or data
 * changed, then tries handleGravity. If the ball cannot fall, a player standing beside it on the x
 * or z axis pushes it the opposite way, climbing one block if needed; otherwise a two-high wall on
 * one side rolls it the other way. Every step goes through move, which uses getBlockAt and
 * blockFree to check the world height range, players and solid blocks. Player positions come from
 * the playerLocations map kept on Pushball.
 */
package me.dallador.pushball;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Ball implements Serializable {

    String world;
    int x;
    int y;
    int z;
    int id;
    byte data;
    String name;
    String creator;
    /**
     * Name of the player locked to this ball; the listeners compare it ignoring case.
     */
    String rider = "";

    public Ball(Block b, Player creator, String name) {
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
     * Makes at most one move per call and returns true as soon as one succeeds. The checks run in
     * a fixed order: gravity first, then the player sides -x, +x, -z, +z, where only the first
     * side with a player is tried, then the wall cases.
     */
    public boolean update(Pushball main) {
        Block b = main.getServer().getWorld(world).getBlockAt(x, y, z);
        // Rewrites the stored type and data if the block at the ball's position no longer matches
        // them, so the ball keeps its look.
        if (!(b.getTypeId() == this.id && b.getData() == this.data)) {
        	b.setTypeId(id);
        	b.setData(data);
        }
        if (handleGravity(main)) {
            return true;
        } else {
            // A player at x-1 pushes toward +x. If that block is taken, the ball steps up to (x+1,
            // y+1), but only when the block above the ball is free.
            if (playerThere(main.playerLocations, -1, 0, 0)) {
                if (move(main, 1, 0, 0)) {
                    return true;
                } else if (blockFree(main, 0, 1, 0)) {
                    if (move(main, 1, 1, 0)) {
                        return true;
                    }
                }
            } else if (playerThere(main.playerLocations, 1, 0, 0)) {
                if (move(main, -1, 0, 0)) {
                    return true;
                } else if (blockFree(main, 0, 1, 0)) {
                    if (move(main, -1, 1, 0)) {
                        return true;
                    }
                }
            } else if (playerThere(main.playerLocations, 0, 0, -1)) {
                if (move(main, 0, 0, 1)) {
                    return true;
                } else if (blockFree(main, 0, 1, 0)) {
                    if (move(main, 0, 1, 1)) {
                        return true;
                    }
                }
            } else if (playerThere(main.playerLocations, 0, 0, 1)) {
                if (move(main, 0, 0, -1)) {
                    return true;
                } else if (blockFree(main, 0, 1, 0)) {
                    if (move(main, 0, 1, -1)) {
                        return true;
                    }
                }
            }
            // Reached when no push happened. If the +x block and the one above it are both not
            // free, the ball rolls toward -x, and the same holds for each other side.
            if (!blockFree(main, 1, 0, 0) && !blockFree(main, 1, 1, 0)) {
                if (move(main, -1, 0, 0)) {
                    return true;
                }
            } else if (!blockFree(main, -1, 0, 0) && !blockFree(main, -1, 1, 0)) {
                if (move(main, 1, 0, 0)) {
                    return true;
                }
            } else if (!blockFree(main, 0, 0, 1) && !blockFree(main, 0, 1, 1)) {
                if (move(main, 0, 0, -1)) {
                    return true;
                }
            } else if (!blockFree(main, 0, 0, -1) && !blockFree(main, 0, 1, -1)) {
                if (move(main, 0, 0, 1)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean playerThere(HashMap<String, Location> playerLocs, int xDif, int yDif, int zDif) {
        return playerThereAt(playerLocs, x + xDif, y + yDif, z + zDif);
    }

    /**
     * Compares block coordinates only. A player counts when their block x and z match and their
     * block y equals the target y or one below it. Example: for a target at y=64, a player with
     * block y 63 or 64 in that column matches. An empty map gives false.
     */
    public boolean playerThereAt(HashMap<String, Location> playerLocs, int x, int y, int z) {
        Location[] locs = playerLocs.values().toArray(new Location[playerLocs.size()]);
        for (int i = 0; i < locs.length; i++) {
            Location l = locs[i];
            int playerx = l.getBlockX();
            int playery = l.getBlockY();
            int playerz = l.getBlockZ();
            if (playerx == x && playerz == z) {
                if (playery == y || playery == y - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Offsets are added to the ball's current x, y and z.
     */
    public Block getBlock(Pushball main, int xDif, int yDif, int zDif) {
        return getBlockAt(main, x + xDif, y + yDif, z + zDif);
    }

    /**
     * Returns null below y 1 or at and above the world's max height. Callers treat null as
     * blocked.
     */
    public Block getBlockAt(Pushball main, int x, int y, int z) {
        // Out-of-range heights give null, so blockFree and move report them as blocked.
        if (y < 1 || y >= main.getServer().getWorld(world).getMaxHeight()) {
            return null;
        } else {
            return main.getServer().getWorld(world).getBlockAt(x, y, z);
        }
    }

    /**
     * A block is free when it is inside the height range and either not solid or a liquid, so
     * water and lava count as free.
     */
    public boolean blockFree(Pushball main, int xDif, int yDif, int zDif) {
        Block b = getBlock(main, xDif, yDif, zDif);
        if (b == null) {
            return false;
        }
        if (Pushball.isSolid(b) && !Pushball.isLiquid(b)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refuses the step if the target is out of range, has a player at it, or is solid and not
     * liquid. Otherwise the old block becomes air, the coordinates move, and the target is broken
     * with drops before it takes the ball's type and data.
     */
    public boolean move(Pushball main, int xDif, int yDif, int zDif) {
        Block b = getBlock(main, xDif, yDif, zDif);
        if (b == null) {
            return false;
        }
        if (playerThere(main.playerLocations, xDif, yDif, zDif)) {
            return false;
        }
        if (Pushball.isSolid(b) && !Pushball.isLiquid(b)) {
            return false;
        } else {
            // Must be read before x, y and z change, because offset 0,0,0 points at the ball's old
            // block only at this point.
            Block t = getBlock(main, 0, 0, 0);
            t.setType(Material.AIR);
            this.x += xDif;
            this.z += zDif;
            this.y += yDif;
            b.breakNaturally();
            b.setTypeId(id);
            b.setData(data);
        }
        return true;
    }

    /**
     * Tries straight down first, then one block down and sideways in the order -x, +x, -z, +z. A
     * side is skipped when a player is there or the block beside the ball at its own height is not
     * free. Example: ball at (10,64,10) on stone, with air at (9,64,10) and (9,63,10), moves to
     * (9,63,10).
     */
    public boolean handleGravity(Pushball main) {
        if (move(main, 0, -1, 0)) {
            return true;
        }
        if (!playerThere(main.playerLocations, -1, 0, 0)) {
            if (blockFree(main, -1, 0, 0)) {
                if (move(main, -1, -1, 0)) {
                    return true;
                }
            }
        }
        if (!playerThere(main.playerLocations, 1, 0, 0)) {
            if (blockFree(main, 1, 0, 0)) {
                if (move(main, 1, -1, 0)) {
                    return true;
                }
            }
        }
        if (!playerThere(main.playerLocations, 0, 0, -1)) {
            if (blockFree(main, 0, 0, -1)) {
                if (move(main, 0, -1, -1)) {
                    return true;
                }
            }
        }
        if (!playerThere(main.playerLocations, 0, 0, 1)) {
            if (blockFree(main, 0, 0, 1)) {
                if (move(main, 0, -1, 1)) {
                    return true;
                }
            }
        }
        return false;
    }
}
