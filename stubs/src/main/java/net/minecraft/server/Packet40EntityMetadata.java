package net.minecraft.server;

import java.util.Map;

/** Stand-in: the metadata packet, carrying an entity id and the watcher's values. */
public class Packet40EntityMetadata extends Packet {
	private final int entityId;
	private final Map<Integer, Object> values;

	public Packet40EntityMetadata(int entityId, DataWatcher watcher, boolean all) {
		this.entityId = entityId;
		this.values = watcher.getValues();
	}

	@Override
	public String toString() {
		return "Packet40EntityMetadata entity " + entityId + " " + values;
	}
}
