/*
 * A callback for receiving sync id values; SmsSyncManager implements it by queueing them as tasks.
 */
package com.daldato.contacts.sync;

import com.daldato.contacts.sync.SyncModels.SyncIdValues;

public interface SyncIdValuesListener {
    void onSyncIdValues(SyncIdValues syncValues);
}
