/*
 * Keeps each player's latest position in main.playerLocations, which Ball reads to find pushing
 * players. It also enforces riding: while a ball's rider name matches a player ignoring case, any
 * move is redirected to the center of the ball's block with the player's view kept, and sprint
 * toggles are cancelled. Joining clears rider names that match no online player. Quitting clears
 * the quitting player's rider entries and removes their position.
 */
package me.dallador.pushball;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;

public class PushballPlayerListener implements Listener {

    /**
     * Plugin instance that owns the pushballs list and the playerLocations map.
     */
    Pushball main;

    public PushballPlayerListener(Pushball main) {
        this.main = main;
    }

    @EventHandler
    public void onMoveEvent(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        for (int i = 0; i < main.pushballs.size(); i++) {
            Ball b = main.pushballs.get(i);
            if (b.rider.equalsIgnoreCase(p.getName())) {
                // Only moves that change position are redirected, so turning in place passes
                // through. Example: a ball at (10,64,-3) puts its rider at (10.5,64.5,-2.5).
                if (e.getFrom().distance(e.getTo()) > 0) {
                    Location loc = new Location(main.getServer().getWorld(b.world), b.x, b.y, b.z);
                    loc.add(0.5, 0.5, 0.5);
                    loc.setPitch(e.getFrom().getPitch());
                    loc.setYaw(e.getFrom().getYaw());
                    e.setTo(loc);
                }
            }
        }
        // The map is keyed by player name, and e.getTo() is stored after any rider redirect so
        // Ball sees the corrected position.
        if (main.playerLocations.containsKey(p.getName())) {
            main.playerLocations.remove(p.getName());
        }
        main.playerLocations.put(p.getName(), e.getTo());
    }

    @EventHandler
    public void onPlayerToggleSprint(PlayerToggleSprintEvent e) {
        Player p = e.getPlayer();

        for (int i = 0; i < main.pushballs.size(); i++) {
            Ball b = main.pushballs.get(i);
            // Sprint toggles are cancelled only for a player who is some ball's rider.
            if (b.rider.equalsIgnoreCase(p.getName())) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();

        for (int i = 0; i < main.pushballs.size(); i++) {
            Ball b = main.pushballs.get(i);
            // getPlayer finds online players by name, so riders who are not online have their
            // rider name cleared.
            Player p = main.getServer().getPlayer(b.rider);
            if (p == null) {
                b.rider = "";
            }
        }
        // The returned record is not used here.
        main.getPushballPlayer(player.getName());
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block block = e.getClickedBlock();
            main.isPushball(block.getX(), block.getY(), block.getZ());
            boolean make = true;
            for (int i = 0; i < main.pushballs.size(); i++) {
                Ball b = main.pushballs.get(i);
                if (p.getName().equalsIgnoreCase(b.rider)) {
                    make = false;
                }
            }
        }
    }

    @EventHandler
    public void onPlayerQuitEvent(PlayerQuitEvent e) {
        for (int i = 0; i < main.pushballs.size(); i++) {
            Ball b = main.pushballs.get(i);
            // Clears every ball this player rides.
            if (b.rider.equalsIgnoreCase(e.getPlayer().getName())) {
                b.rider = "";
            }
        }
        // Removing the entry stops a player who has left from counting as a pusher in Ball.
        if (main.playerLocations.containsKey(e.getPlayer().getName())) {
            main.playerLocations.remove(e.getPlayer().getName());
        }
    }
}
