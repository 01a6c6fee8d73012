/*
 * Base for engine-side lists; dealloc hands the list's id to capArrayRelease so the engine drops
 * it.
 */
package com.daldato.contacts.matchv2.core;

class CapArray extends NativeBase {
    protected CapArray(int objectId) {
        super(objectId);
    }

    @Override
    protected void onDealloc() {
        CoreJNI.capArrayRelease(getObjectId());
    }
}
