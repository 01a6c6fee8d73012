/*
 * Declares one no-argument callback, onTaskComplete, with no result.
 */
package com.daldato.contacts.header;

public interface TaskCallback {
    void onTaskComplete();
}
