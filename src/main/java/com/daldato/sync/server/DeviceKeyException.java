package com.daldato.sync.server;

/**
 * Thrown by appendDeviceKey when no encoded device key is available.
 */
public class DeviceKeyException extends SyncException {
    public DeviceKeyException(BaseApiClient client) {
        super(client);
    }
}
