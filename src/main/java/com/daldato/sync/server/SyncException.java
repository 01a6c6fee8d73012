package com.daldato.sync.server;

/**
 * Base checked exception for sync failures, keeping the client that raised it.
 */
public class SyncException extends Exception {
    final BaseApiClient owner;

    public SyncException(BaseApiClient client) {
        owner = client;
    }
}
