package org.bukkit.event;

/** Stand-in: the type an event names for its listeners; the host's PluginManager keeps them. */
public class HandlerList {
}
