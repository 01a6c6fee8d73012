/*
 * Base for wrappers whose engine object has a size, read by capBaseSize on each call and not
 * cached.
 */
package com.daldato.contacts.matchv2.core;

abstract class NativeBase extends NativeObject {
    protected NativeBase(int objectId) {
        super(objectId);
    }

    public int getBaseSize() {
        return CoreJNI.capBaseSize(getObjectId());
    }
}
