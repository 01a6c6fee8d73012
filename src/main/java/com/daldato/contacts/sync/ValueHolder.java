/*
 * Holds a value and an optional callback; setValue never notifies, so callers call notifyCallback,
 * which does nothing when no callback is set.
 */
package com.daldato.contacts.sync;

public class ValueHolder {
    private Object value;
    SyncCallback callback;

    public void notifyCallback() {
        if (callback != null) {
            callback.onChanged();
        }
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}
