package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in: a YAML file's values; dotted paths reach nested keys. */
public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	public void load(InputStream in) {
		Map<String, Object> read = new Yaml().load(in);
		root = read == null ? new LinkedHashMap<String, Object>() : read;
	}

	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			load(in);
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// No parent folders are made here, while Bukkit's save creates them first.
		try (FileWriter out = new FileWriter(file)) {
			new Yaml(options).dump(root, out);
		}
	}

	public Object get(String path) {
		Object at = root;
		for (String key : path.split("\\.")) {
			if (!(at instanceof Map)) return null;
			at = ((Map<?, ?>) at).get(key);
		}
		return at;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> at = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = at.get(keys[i]);
			if (!(next instanceof Map)) {
				next = new LinkedHashMap<String, Object>();
				at.put(keys[i], next);
			}
			at = (Map<String, Object>) next;
		}
		// A null value is stored under the key here, while Bukkit's set removes the key for null.
		at.put(keys[keys.length - 1], value);
	}

	/** False when the path holds no boolean. */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** 0 when the path holds no number. */
	public int getInt(String path) {
		Object v = get(path);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}
}
