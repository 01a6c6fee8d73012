/*
 * Intermediate SyncException subtype, the parent of SessionExpiredException.
 */
package com.daldato.sync.server;

public class ApiException extends SyncException {
    public ApiException(BaseApiClient client) {
        super(client);
    }
}
