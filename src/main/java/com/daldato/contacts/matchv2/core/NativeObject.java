/*
 * Reference-counts engine objects by id, in one static map shared by all wrappers. A new wrapper
 * registers its id with a count of 1, and retain and release move that count. The release that
 * takes the count from 1 to 0 calls onDealloc and removes the entry. Each step checks through
 * CoreJNI that the id exists in the engine, and after dealloc that it is gone, and throws
 * IllegalStateException when the two disagree.
 */
package com.daldato.contacts.matchv2.core;

import java.util.HashMap;

public abstract class NativeObject {
    /**
     * Maps an engine id to its number of outstanding references; wrappers built with ref true
     * share the entry of the wrapper that registered the id.
     */
    private static HashMap refCounts = new HashMap();
    private int objectId;

    protected abstract void onDealloc();

    protected NativeObject(int id) {
        this(id, false);
    }

    /**
     * With ref false the id must exist in the engine and must not be tracked yet, so a second new
     * wrapper for the same id throws. With ref true the id must already be tracked, and its count
     * is left as it is.
     */
    protected NativeObject(int id, boolean ref) {
        if (CoreJNI.isEnabled()) {
            if (!CoreJNI.debugExist(id)) {
                throw new IllegalStateException("couldn't instance an not exist objectId " + id + " " + toString());
            } else if (refCounts.containsKey(Integer.valueOf(id))) {
                if (!ref) {
                    throw new IllegalStateException("couldn't new an exist objectId " + id + " " + toString());
                }
            } else if (ref) {
                throw new IllegalStateException("couldn't ref an unkown objectId " + id + " " + toString());
            }
        }
        this.objectId = id;
        if (!ref) {
            refCounts.put(Integer.valueOf(id), Integer.valueOf(1));
        }
    }

    public final void retain() {
        if (CoreJNI.isEnabled() && !refCounts.containsKey(Integer.valueOf(this.objectId))) {
            throw new IllegalStateException("couldn't retain an unkown objectId " + this.objectId + " " + toString());
        }
        refCounts.put(Integer.valueOf(this.objectId), Integer.valueOf(((Integer) refCounts.get(Integer.valueOf(this.objectId))).intValue() + 1));
    }

    public final void release() {
        if (CoreJNI.isEnabled() && !refCounts.containsKey(Integer.valueOf(this.objectId))) {
            throw new IllegalStateException("couldn't release an unkown objectId " + this.objectId + " " + toString());
        }
        // Example: a count of 2 becomes 1 and is stored back. A count of 1 first runs onDealloc,
        // then drops to 0, and its entry is removed. After that the id must be gone from the
        // engine, so each onDealloc has to free its engine object.
        int intValue = ((Integer) refCounts.get(Integer.valueOf(this.objectId))).intValue();
        if (intValue == 1) {
            onDealloc();
        }
        intValue--;
        if (intValue <= 0) {
            refCounts.remove(Integer.valueOf(this.objectId));
            if (CoreJNI.isEnabled() && CoreJNI.debugExist(this.objectId)) {
                throw new IllegalStateException("after dealloc but still exist objectId " + this.objectId + " " + toString());
            }
            return;
        }
        refCounts.put(Integer.valueOf(this.objectId), Integer.valueOf(intValue));
    }

    /**
     * Checks both the engine and the count map, so a wrapper used after its last release throws
     * instead of passing on a stale id.
     */
    public int getObjectId() {
        if (CoreJNI.isEnabled()) {
            if (!CoreJNI.debugExist(this.objectId)) {
                throw new IllegalStateException("couldn't get an not exist objectId " + this.objectId + " " + toString());
            } else if (!refCounts.containsKey(Integer.valueOf(this.objectId))) {
                throw new IllegalStateException("couldn't get an released objectId " + this.objectId + " " + toString());
            }
        }
        return this.objectId;
    }
}
