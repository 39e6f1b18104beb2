package me.dallador.pushball;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in: a small working replacement of the bundled updater. The update server is the system
 * property updater.url; it answers <updater.url>/<slug> with the newest version on the first line
 * and the address of its jar on the second. A version other than the plugin's own is downloaded
 * into the server's update folder under the plugin file's name. It runs off the main thread.
 */
public class Updater {

	public enum UpdateType {
		DEFAULT
	}

	public Updater(final JavaPlugin plugin, final String slug, final File file, UpdateType type, final boolean announce) {
		new Thread(new Runnable() {
			public void run() {
				check(plugin, slug, file, announce);
			}
		}, "Updater").start();
	}

	private static void check(JavaPlugin plugin, String slug, File file, boolean announce) {
		Logger log = plugin.getLogger();
		String server = System.getProperty("updater.url");
		if (server == null) {
			log.info("No update server is set (updater.url), so no update check is made");
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(server + "/" + slug).openStream(), "UTF-8"))) {
			String version = in.readLine().trim();
			String jar = in.readLine().trim();
			if (version.equals(plugin.getDescription().getVersion())) {
				if (announce) log.info("No update: version " + version + " is the newest");
				return;
			}
			File folder = plugin.getServer().getUpdateFolderFile();
			folder.mkdirs();
			File target = new File(folder, file.getName());
			try (InputStream download = new URL(jar).openStream()) {
				Files.copy(download, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			if (announce) log.info("Version " + version + " downloaded to " + target.getPath() + "; it is used on the next start");
		} catch (IOException | NullPointerException e) {
			log.warning("The update check failed: " + e);
		}
	}
}
