package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in: an online player; the host sets what it holds, looks at and may do. */
public class Player extends Entity implements CommandSender {
	private final String name;
	private final HashSet<String> permissions = new HashSet<String>();
	private final PlayerInventory inventory = new PlayerInventory(this);
	private boolean op, allowFlight, flying, sneaking;
	private GameMode gameMode = GameMode.SURVIVAL;
	private ItemStack itemInHand = new ItemStack(0, 0);
	private Block target;

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		// Goes to the host's output with colors stripped; Bukkit's reaches the player's client.
		getServer().print("[" + name + "] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
	public ItemStack getItemInHand() { return itemInHand; }
	public void setItemInHand(ItemStack item) { itemInHand = item; }
	public PlayerInventory getInventory() { return inventory; }
	public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; }
	public boolean isFlying() { return flying; }
	/**
	 * No allowFlight check here; Bukkit's throws when flight is not allowed.
	 */
	public void setFlying(boolean flying) { this.flying = flying; }
	public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

	public void setTargetBlock(Block target) {
		this.target = target;
	}

	/**
	 * The block set by the host while it is within distance of the player, else the air block
	 * that distance straight above the player.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int distance) {
		// The transparent set is ignored; Bukkit's traces the line of sight past those block
		// types.
		Location at = getLocation();
		if (target != null && target.getWorld() == getWorld()
				&& target.getLocation().add(0.5, 0.5, 0.5).distance(at) <= distance) {
			return target;
		}
		return getWorld().getBlockAt(at.getBlockX(), at.getBlockY() + distance, at.getBlockZ());
	}
}
