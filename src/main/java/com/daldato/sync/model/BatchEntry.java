package com.daldato.sync.model;

/**
 * Marks where one keyed item's operations begin in a pending batch, with the item's name and key,
 * so its result can be found after the batch is applied.
 */
public class BatchEntry {
    private final int index;
    private final String name;
    private final String key;

    public BatchEntry(int index, String name, String key) {
        this.index = index;
        this.name = name;
        this.key = key;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
