package com.daldato.contacts.sync;

import com.daldato.contacts.sync.SyncModels.SyncIdValues;

/**
 * Uploads the SMS of a new id snapshot that changed since the last one uploaded, keeps the snapshot
 * once the server has them, and ends the sync (SmsObserver then allows the next refresh).
 */
class SyncIdValuesTask extends ValueHolder {
    final SmsSyncManager manager;
    final SyncIdValues values;

    SyncIdValuesTask(SmsSyncManager manager, SyncIdValues values) {
        this.manager = manager;
        this.values = values;
    }

    @Override
    public void notifyCallback() {
        if (SyncServerConnector.getInstance(manager.context).uploadSms(values, manager.loadIdValues())) {
            manager.saveIdValues(values);
        }
        manager.context.getContentResolver().notifyChange(SmsUrls.smsUri, null);
    }
}
