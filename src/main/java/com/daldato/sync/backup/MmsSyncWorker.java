/*
 * Writes SmsRecord items back to the device as the sync worker of type 2. It is built with a
 * ContactsBackupClient from BaseApiClient.create(2, ...), the stored account name and the shared
 * ContactsDataHandler. getInstance keeps one instance and replaces its context on each call. A
 * handler is kept only from the first call that sets one.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.os.Handler;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.sync.model.SmsRecord;
import com.daldato.sync.model.SyncItem;
import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.ContactsBackupClient;

public class MmsSyncWorker extends AbstractSyncWorker {

    private final String tag = "MmsSyncWorker";

    private static MmsSyncWorker instance = null;

    public MmsSyncWorker(Context context) {
        super();
        this.mContext = context;
        mSyncType = 2;

        mApiClient = (ContactsBackupClient)BaseApiClient.create(
                2, mContext);
        mAccountName = SettingsUtils.getAccountName(mContext);
        mDbHandler = ContactsDataHandler.getInstance(mContext);
    }

    public static MmsSyncWorker getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new MmsSyncWorker(context);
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
        // Type 1 clears the record but restores its remoteId before insertSms. Items that are not
        // SmsRecord return -2 untouched, and everything else returns 0.
        int result = 0;
        if (newItem instanceof SmsRecord) {
            SmsRecord record = (SmsRecord)newItem;
            String remoteId = record.remoteId;
            if (type == 1) {
                record.clear();
                record.remoteId = remoteId;
            }
            record.insertSms(mContext);
        } else {
            result = -2;
        }
        return result;
    }
}
