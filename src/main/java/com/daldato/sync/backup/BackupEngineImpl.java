/*
 * Restores one synced contact item onto the device through a single shared worker instance.
 * getInstance reuses that instance, rebinds its context on every call and keeps only the first
 * handler it is given. prepareSource inserts a RawContact and queues its photo label with the
 * BackupManager singleton, keyed by server id, for later handling. Items of any other type are
 * rejected with -2.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.sync.model.SyncItem;
import com.daldato.sync.contact.RawContact;
import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.ContactQueryClient;

import java.util.HashSet;

public class BackupEngineImpl extends AbstractSyncWorker {

    /**
     * Created lazily by the first getInstance call and returned by every later one.
     */
    private static BackupEngineImpl instance;

    public static BackupEngineImpl getInstance(Context context, Handler handler) {
        if (null == instance) {
            instance = new BackupEngineImpl(context);
        }
        // Only the context is replaced on reuse; the API client, account name and data handler
        // keep whatever the constructor built from the first context.
        instance.mContext = context;
        instance.setHandler(handler);
        return instance;
    }

    /**
     * Assigns only while no handler is set, so a different handler passed to a later getInstance
     * call is ignored.
     */
    public void setHandler(Handler handler) {
        if (mHandler == null) {
            mHandler = handler;
        }
    }

    public BackupEngineImpl(Context c) {
        mSyncType = 0;
        mContext = c;
        // The cast relies on create(0) returning a ContactQueryClient; any other type throws
        // ClassCastException here.
        mApiClient = (ContactQueryClient) BaseApiClient.create(0, c);
        mAccountName = SettingsUtils.getAccountName(mContext);
        mDbHandler = ContactsDataHandler.getInstance(mContext);
        mSeenKeys = new HashSet<String>();
    }

    @Override
    public int prepareSource(SyncItem tempItem, int dupeMode) {
        int ret = 0;
        if (tempItem instanceof RawContact) {
            Log.d(mTag, " ok ");
            RawContact raw = (RawContact) tempItem;
            // The server id is read before the optional reset and written back after it, so the
            // inserted contact carries the same server id in both modes.
            String serverId = raw.serverId;
            // Mode 1 resets the item for a fresh insert; any other mode inserts it unchanged.
            if (dupeMode == 1) {
                raw.resetForInsert();
            }
            raw.serverId = serverId;
            raw.insertContact(mContext);

            // Only items with a photo are queued with the backup manager.
            if (null != raw.photo) {
                BackupManager bm = BackupManager.getInstance(mContext);
                bm.addPending(raw.photo.label, raw.serverId);
            }
        } else {
            Log.d(mTag, " ====  nonono");
            ret = -2;
        }
        return ret;
    }
}
