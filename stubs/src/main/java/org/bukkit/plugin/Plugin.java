package org.bukkit.plugin;

/** Stand-in: a plugin the server knows by name. */
public interface Plugin {
	String getName();
}
