package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in: a plugin's main class. The host gives it its server, description, data folder, file
 * and class loader, then enables it; config.yml lives in the data folder, with defaults from the
 * plugin's jar.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder, file;
	private ClassLoader loader;
	private FileConfiguration config;

	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder, File file, ClassLoader loader) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
		this.loader = loader;
	}

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return dataFolder; }
	public File getFile() { return file; }

	public String getName() {
		return description.getName();
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			File f = new File(dataFolder, "config.yml");
			try (InputStream defaults = loader.getResourceAsStream("config.yml")) {
				if (f.exists()) config.load(f);
				else if (defaults != null) config.load(defaults);
			} catch (IOException e) {
				getLogger().severe("Could not read config.yml: " + e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			dataFolder.mkdirs();
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			getLogger().severe("Could not save config.yml: " + e);
		}
	}

	/** Copies config.yml from the plugin's jar into the data folder unless one is there. */
	public void saveDefaultConfig() {
		File f = new File(dataFolder, "config.yml");
		if (f.exists()) return;
		try (InputStream in = loader.getResourceAsStream("config.yml")) {
			dataFolder.mkdirs();
			Files.copy(in, f.toPath());
		} catch (IOException e) {
			getLogger().severe("Could not save config.yml: " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** False: the command was not handled, so the server shows its usage. */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
