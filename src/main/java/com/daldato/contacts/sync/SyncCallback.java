/*
 * Single-method callback that ValueHolder calls from notifyCallback.
 */
package com.daldato.contacts.sync;

public interface SyncCallback {
    void onChanged();
}
