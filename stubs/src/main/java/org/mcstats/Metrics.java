package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/** Stand-in: plugin statistics. There is no stats server here, so nothing is sent. */
public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public void start() {
	}
}
