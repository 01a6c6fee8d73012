package com.daldato.contacts.sync;

/**
 * Counts of the sync client's requests and bytes (HttpUtil.stats), shown by SyncTestActivity.
 */
public class SyncStats {
    public int getCount;
    public int getFailCount;
    public int postCount;
    public int postFailCount;
    public long bytesReceived;
    public long postBytes;
    public long postFailBytes;
}
