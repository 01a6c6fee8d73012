/*
 * Wrapper for an engine int-to-int map that can copy itself into a HashMap of Integer keys and
 * values.
 */
package com.daldato.contacts.matchv2.core;

import java.util.HashMap;

public class IntMap extends CapMap {
    protected IntMap(int objectId) {
        super(objectId);
    }

    public static IntMap create(int objId) {
        return new IntMap(objId);
    }

    public int getValue(int key) {
        return CoreJNI.capMapIntGetValueWithkey(getObjectId(), key);
    }

    /**
     * Keys come from one released snapshot and values from one lookup per key; a stored -1 and a
     * key that has gone missing both give -1.
     */
    public HashMap toHashMap() {
        HashMap result = new HashMap();
        for (int key : getKeys()) {
            int value = getValue(key);
            result.put(Integer.valueOf(key), Integer.valueOf(value));
        }
        return result;
    }

    public HashMap toHashMapAndRelease() {
        HashMap hashMap = toHashMap();
        release();
        return hashMap;
    }
}
