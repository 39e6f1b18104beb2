package net.minecraft.server;

/** Stand-in: something sent to a player's client. */
public abstract class Packet {
}
