package com.daldato.sync.server;

/**
 * Thrown after the server answers with status -2 and the account is cleared.
 */
public class SessionExpiredException extends ApiException {
    public SessionExpiredException(BaseApiClient client) {
        super(client);
    }
}
