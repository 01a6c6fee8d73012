package com.daldato.sync.server;

/**
 * Contract the sync code uses for record counts and version-range page fetches per client.
 */
public interface SyncApi {

    public int getTotalCount() throws SyncException;

    public String fetchPage(int fromVersion, int toVersion, String page)
            throws NoSessionException, DeviceKeyException;

    public int getInfoCount() throws SyncException;
}
