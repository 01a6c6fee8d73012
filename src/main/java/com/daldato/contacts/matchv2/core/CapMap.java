/*
 * Wrapper for an engine-side int map that releases the map on dealloc and can read out its keys.
 */
package com.daldato.contacts.matchv2.core;

public class CapMap extends NativeBase {
    protected CapMap(int objectId) {
        super(objectId);
    }

    @Override
    protected void onDealloc() {
        CoreJNI.capMapRelease(getObjectId());
    }

    /**
     * The engine copies the keys into a new list with its own id; it is read into an int array and
     * released at once, in the map's iteration order.
     */
    public int[] getKeys() {
        return IntArray.create(CoreJNI.capMapConvertKeysToArray(getObjectId())).toArrayAndRelease();
    }
}
