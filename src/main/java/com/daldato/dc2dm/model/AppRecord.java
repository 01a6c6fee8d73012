package com.daldato.dc2dm.model;

/**
 * One app registered with the push server through this client.
 */
public class AppRecord {
    public String apiKey;
    public String pkgName;
    /** The serialized extras the app registered with (MapSerializer), or null. */
    public String extras;
    /** When the server confirmed the registration, in ms. */
    public long registeredAt;
    /** Set while an unregister waits for the next authenticated connection. */
    public boolean pending;
}
