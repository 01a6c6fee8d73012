/*
 * A queued task whose callback resets the sync state that SyncStateManager keeps for the
 * observer's context.
 */
package com.daldato.contacts.sync;

class ServerSyncTask extends ValueHolder {

    final SmsObserver outer;

    ServerSyncTask(SmsObserver outer) {
        this.outer = outer;
    }

    @Override
    public void notifyCallback() {
        SyncStateManager.getInstance(this.outer.context).resetSyncing();
    }

}
