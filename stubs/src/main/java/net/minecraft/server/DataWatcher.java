package net.minecraft.server;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in: an entity's watched values by index. */
public class DataWatcher {
	private final Map<Integer, Object> values = new TreeMap<Integer, Object>();

	/**
	 * Any index is stored, unlike the server's watcher, which throws for an index never
	 * registered.
	 */
	public void watch(int index, Object value) {
		values.put(index, value);
	}

	public Map<Integer, Object> getValues() {
		return new TreeMap<Integer, Object>(values);
	}
}
