package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

/** Stand-in: what a plugin's plugin.yml says: name, version, main class and commands. */
public class PluginDescriptionFile {
	private final String name, version, main;
	private final List<Command> commands = new ArrayList<Command>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> yml = new Yaml().load(in);
		// A missing key becomes the text "null"; Bukkit rejects a plugin.yml lacking name, version
		// or main.
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		main = String.valueOf(yml.get("main"));
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.get("commands");
		if (cmds != null) {
			for (Map.Entry<String, Map<String, Object>> c : cmds.entrySet()) {
				Map<String, Object> v = c.getValue() == null ? Map.of() : c.getValue();
				Object aliases = v.get("aliases");
				List<String> list = aliases instanceof List ? (List<String>) aliases
						: aliases == null ? List.of() : List.of(aliases.toString());
				commands.add(new Command(c.getKey(), String.valueOf(v.getOrDefault("usage", "")), list));
			}
		}
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
	public List<Command> getCommands() { return commands; }
}
