/*
 * Wrapper for an engine list of strings, each entry read through the shared char buffer.
 */
package com.daldato.contacts.matchv2.core;

public class CharArray extends CapArray {
    private boolean wrapped;

    protected CharArray(int objectId) {
        this(objectId, false);
    }

    /**
     * wrapped only changes dealloc: the id is still registered as a new reference-counted object,
     * so it must not already be tracked.
     */
    protected CharArray(int objectId, boolean wrapped) {
        super(objectId);
        this.wrapped = wrapped;
    }

    @Override
    protected void onDealloc() {
        // A wrapped array skips clearing its contents, but CapArray still releases the list itself
        // either way.
        if (!wrapped) {
            CoreJNI.capArrayCharsClearAndRelease(getObjectId());
        }
        super.onDealloc();
    }

    public static CharArray wrap(int objectId) {
        return new CharArray(objectId, true);
    }

    public String getString(int index) {
        return CoreJNI.getCapArrayValue(getObjectId(), index);
    }

    public String[] getStrings() {
        String[] result = new String[getBaseSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getString(i);
        }
        return result;
    }

    /**
     * Reads every entry before dropping one reference, so the returned strings stay valid after
     * the engine list is freed.
     */
    public String[] getStringsAndRelease() {
        String[] result = getStrings();
        release();
        return result;
    }
}
