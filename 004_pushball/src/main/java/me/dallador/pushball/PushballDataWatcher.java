package me.dallador.pushball;

/**
 * Holds one metadata byte set at construction. It has no accessor.
 */
public class PushballDataWatcher {

    private byte metadata;

    public PushballDataWatcher(byte metadata) {
        this.metadata = metadata;
    }
}
