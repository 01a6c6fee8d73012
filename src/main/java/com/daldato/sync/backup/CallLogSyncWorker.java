/*
 * Writes CallLogRecord items back to the device as the sync worker of type 1. It is built with a
 * BackupClient from BaseApiClient.create(1, ...), the stored account name and the shared
 * ContactsDataHandler. getInstance keeps one instance and replaces its context on every call. The
 * handler is kept only from the first call that sets one, because setHandler ignores later
 * handlers.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.os.Handler;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.sync.model.CallLogRecord;
import com.daldato.sync.model.SyncItem;
import com.daldato.sync.server.BackupClient;
import com.daldato.sync.server.BaseApiClient;

public class CallLogSyncWorker extends AbstractSyncWorker {

    private final String tag = "CallLogSyncWorker";

    private static CallLogSyncWorker instance = null;

    public CallLogSyncWorker(Context context) {
        super();
        this.mContext = context;
        mSyncType = 1;

        mApiClient = (BackupClient)BaseApiClient.create(
                1, this.mContext);
        mAccountName = SettingsUtils.getAccountName(mContext);
        mDbHandler = ContactsDataHandler.getInstance(mContext);
    }

    public static CallLogSyncWorker getInstance(Context context,
            Handler handler) {
        if (instance == null) {
            instance = new CallLogSyncWorker(context);
        }
        instance.mContext = context;
        instance.setHandler(handler);
        return instance;
    }

    public void setHandler(Handler handler) {
        if (this.mHandler == null) {
            this.mHandler = handler;
        }
    }

    @Override
    public int prepareSource(SyncItem newItem, int type) {
        // Type 1 clears the record and then puts its remoteId back before inserting. Items that
        // are not CallLogRecord return -2 without inserting, and everything else returns 0.
        int result = 0;
        if (newItem instanceof CallLogRecord) {
            CallLogRecord record = (CallLogRecord)newItem;
            String remoteId = record.remoteId;
            if (type == 1) {
                record.clear();
                record.remoteId = remoteId;
            }
            record.insertCallLog(mContext);
        } else {
            result = -2;
        }
        return result;
    }
}
