package me.dallador.pushball;

import net.minecraft.server.DataWatcher;

/**
 * Holds one metadata byte set at construction, watched at index 0 so a metadata packet carries it.
 */
public class PushballDataWatcher extends DataWatcher {

    private byte metadata;

    public PushballDataWatcher(byte metadata) {
        this.metadata = metadata;
        watch(0, metadata);
    }
}
