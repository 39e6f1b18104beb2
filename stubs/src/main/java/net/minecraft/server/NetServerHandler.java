package net.minecraft.server;

import org.bukkit.entity.Player;

/** Stand-in: a player's connection; there is no network, so each packet sent is printed. */
public class NetServerHandler {
	private final Player player;

	public NetServerHandler(Player player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		player.getServer().print("[packet] to " + player.getName() + ": " + packet);
	}
}
