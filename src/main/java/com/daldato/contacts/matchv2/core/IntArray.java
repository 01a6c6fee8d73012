/*
 * Wrapper for an engine list of ints, read into a Java int array with one engine call per element.
 */
package com.daldato.contacts.matchv2.core;

public class IntArray extends CapArray {
    protected IntArray(int objectId) {
        super(objectId);
    }

    public static IntArray create(int objId) {
        return new IntArray(objId);
    }

    public int getValue(int index) {
        return CoreJNI.capArrayIntGetValueAtIndex(getObjectId(), index);
    }

    public int[] toArray() {
        int[] result = new int[getBaseSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getValue(i);
        }
        return result;
    }

    /**
     * Copies every value before dropping a reference, so the result stays valid after the engine
     * list is freed.
     */
    public int[] toArrayAndRelease() {
        int[] result = toArray();
        release();
        return result;
    }
}
