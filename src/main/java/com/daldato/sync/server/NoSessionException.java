package com.daldato.sync.server;

/**
 * Thrown by appendSid when no auth token is stored.
 */
public class NoSessionException extends SyncException {
    public NoSessionException(BaseApiClient client) {
        super(client);
    }
}
