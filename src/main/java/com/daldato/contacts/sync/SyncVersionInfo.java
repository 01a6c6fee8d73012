package com.daldato.contacts.sync;

/**
 * The server's sync version of a user's data (to_ver) and how many records it holds.
 */
public class SyncVersionInfo {
    private final long syncVersion;
    private final int contactsCount;

    public SyncVersionInfo(long syncVersion, int contactsCount) {
        this.syncVersion = syncVersion;
        this.contactsCount = contactsCount;
    }

    public long getSyncVersion() {
        return syncVersion;
    }

    public int getContactsCount() {
        return contactsCount;
    }
}
