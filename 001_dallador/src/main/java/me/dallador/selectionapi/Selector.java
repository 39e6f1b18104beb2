/*
 * Turns clicks made while holding the configured item id into selection points. Left clicks set
 * point 1 and right clicks set point 2, using the clicked block or, for clicks in the air, the
 * block targeted within 100 blocks. Selections are kept per player name and created on first
 * lookup. The constructor registers the listener itself, and the public message strings can be
 * replaced through the setters.
 */
package me.dallador.selectionapi;

import java.util.HashMap;

import me.dallador.selectionapi.exception.SelectionException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Selector implements Listener {
	
	private final JavaPlugin plugin;
	
	/**
	 * Keyed by player name; nothing here removes entries, so a player's selection persists between
	 * interactions.
	 */
	private HashMap<String, Selection> selections = new HashMap<String, Selection>();
	private int selector;
	/**
	 * An empty permission lets every player select.
	 */
	private String permission = "";
	
	public String ERROR_DIFFERENT_WORLDS = ChatColor.RED + "Your two selections aren't in the same world!";
	public String ERROR_CANCELLED = ChatColor.RED + "Your selection has been cancelled by a plugin!";
	public String ERROR_NO_BLOCK = ChatColor.RED + "You are either not looking at a block, or it is too far away. Please try again!";
	
	public String SUCCESS_POINT_ONE = ChatColor.GREEN + "Point 1 Selected!";
	public String SUCCESS_POINT_TWO = ChatColor.GREEN + "Point 2 Selected!";
	
	public Selector(JavaPlugin plugin, int selector) {
		this(plugin, selector, "");
	}
	
	public Selector(JavaPlugin plugin, int selector, String permission) {
		this.selector = selector;
		this.plugin = plugin;
		this.permission = permission;
		
		plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
	}
	
	public void setSelector(int selector) {
		this.selector = selector;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// The lookup runs before the permission check, so even players who are then ignored get a
		// map entry.
		Selection selection = getPlayerSelection(player.getName());
		if (!(player.hasPermission(permission) || permission.equals(""))) {
			return;
		}
		// The held item's numeric id is compared with the id given to the constructor or to
		// setSelector.
		if (player.getItemInHand().getTypeId() == this.selector) {
			switch (event.getAction()) {
				case LEFT_CLICK_BLOCK:
					try {
						selection.setPoint1(event.getClickedBlock().getLocation());
						// The click is cancelled only after the point is accepted, so a failed
						// selection leaves the normal click behaviour in place.
						event.setCancelled(true);
						player.sendMessage(SUCCESS_POINT_ONE);
					} catch (SelectionException ex) {
						switch (ex.getReason()) {
							case DIFFERENT_WORLDS:
								player.sendMessage(ERROR_DIFFERENT_WORLDS);
								break;
							case CANCELLED:
								player.sendMessage(ERROR_CANCELLED);
								break;
						}
					}
					break;
				case RIGHT_CLICK_BLOCK:
					try {
						selection.setPoint2(event.getClickedBlock().getLocation());
						event.setCancelled(true);
						player.sendMessage(SUCCESS_POINT_TWO);
					} catch (SelectionException ex) {
						switch (ex.getReason()) {
							case DIFFERENT_WORLDS:
								player.sendMessage(ERROR_DIFFERENT_WORLDS);
								break;
							case CANCELLED:
								player.sendMessage(ERROR_CANCELLED);
								break;
						}
					}
					break;
				case LEFT_CLICK_AIR:
					// Looks up to 100 blocks along the player's view; an AIR result means no block
					// was found within that distance.
					Block target1 = player.getTargetBlock(null, 100);
					if (target1.getType() == Material.AIR) {
						player.sendMessage(ERROR_NO_BLOCK);
						break;
					}
					try {
						selection.setPoint1(target1.getLocation());
						event.setCancelled(true);
						player.sendMessage(SUCCESS_POINT_ONE);
					} catch (SelectionException ex) {
						switch (ex.getReason()) {
							case DIFFERENT_WORLDS:
								player.sendMessage(ERROR_DIFFERENT_WORLDS);
								break;
							case CANCELLED:
								player.sendMessage(ERROR_CANCELLED);
								break;
						}
					}
					break;
				case RIGHT_CLICK_AIR:
					// Same lookup as for point 1, but the block becomes point 2.
					Block target2 = player.getTargetBlock(null, 100);
					if (target2.getType() == Material.AIR) {
						player.sendMessage(ERROR_NO_BLOCK);
						break;
					}
					try {
						selection.setPoint2(target2.getLocation());
						event.setCancelled(true);
						player.sendMessage(SUCCESS_POINT_TWO);
					} catch (SelectionException ex) {
						switch (ex.getReason()) {
							case DIFFERENT_WORLDS:
								player.sendMessage(ERROR_DIFFERENT_WORLDS);
								break;
							case CANCELLED:
								player.sendMessage(ERROR_CANCELLED);
								break;
						}
					}
					break;
				// Other actions, such as physical ones, are ignored.
				default:
					break;
			}
		}
	}
	
	/**
	 * Creates an empty selection on the first request, so the result is not null and later clicks
	 * update the same object.
	 */
	public Selection getPlayerSelection(String player) {
		if (!selections.containsKey(player)) {
			selections.put(player, new Selection(player));
		}
		return selections.get(player);
	}
	
	/**
	 * These setters replace the public message fields that onPlayerInteract reads, so the change
	 * applies from the next interaction.
	 */
	public void setErrorNoBlockMessage(String message) {
		ERROR_NO_BLOCK = message;
	}
	
	public void setErrorDifferentWorldsMessage(String message) {
		ERROR_DIFFERENT_WORLDS = message;
	}
	
	public void setErrorCancelledMessage(String message) {
		ERROR_CANCELLED = message;
	}
	
	public void setSuccessPoint1Message(String message) {
		SUCCESS_POINT_ONE = message;
	}
	
	public void setSuccessPoint2Message(String message) {
		SUCCESS_POINT_TWO = message;
	}
	
}
