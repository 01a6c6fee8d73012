/*
 * Receives progress with its quota and message, then the completion flags.
 */
package com.daldato.contacts.model;

public interface ResultListener {
    public void onProgress(int progress, int quota, String msg);
    public void onComplete(boolean cancelled, boolean success);
}
