package com.daldato.dc2dm;

/**
 * Decides whether the client may (re)connect to the push server.
 */
public interface ReconnectPolicy {
    boolean isReconnectAllowed(boolean checkApplication);
}
