package org.bukkit.command;

import java.util.List;

/** Stand-in: a command from plugin.yml, with its aliases and usage. */
public class Command {
	private final String name, usage;
	private final List<String> aliases;

	public Command(String name, String usage, List<String> aliases) {
		this.name = name;
		this.usage = usage;
		this.aliases = aliases;
	}

	public String getName() { return name; }
	public String getUsage() { return usage; }
	public List<String> getAliases() { return aliases; }
}
