/*
 * Keeps one shared map from message URI to download state, reached through the single instance;
 * every read and write is synchronized on that instance, so threads see each other's updates.
 */
package com.daldato.contacts.mms.transaction.download;

import android.net.Uri;

import java.util.HashMap;

/**
 * The download state of each multimedia message notification: 128 not started, 129 downloading.
 */
public class DownloadStates {
    private static final DownloadStates instance = new DownloadStates();
    private final HashMap<Uri, Integer> states = new HashMap<Uri, Integer>();

    public static DownloadStates getInstance() {
        return instance;
    }

    public synchronized int getState(Uri uri) {
        Integer state = states.get(uri);
        // A URI that was never set reads as 128.
        return state == null ? 128 : state;
    }

    public synchronized void setState(Uri uri, int state) {
        states.put(uri, state);
    }
}
