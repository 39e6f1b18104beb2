package net.minecraft.server;

/** Stand-in: the server side of a player, with its connection. */
public class EntityPlayer {
	public final NetServerHandler netServerHandler;

	public EntityPlayer(NetServerHandler netServerHandler) {
		this.netServerHandler = netServerHandler;
	}
}
