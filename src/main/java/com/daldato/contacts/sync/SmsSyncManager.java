/*
 * A process-wide singleton that keeps SMS sync id values in a record file under the app data
 * directory. It hands incoming id values to a one-slot BoundedTaskQueue as SyncIdValuesTask items.
 * Reads, writes and clears of the id store all share one lock. On first creation, if the stored
 * persistence version is not 5, the version is set to 5 and both record files are deleted before
 * they are opened.
 */
package com.daldato.contacts.sync;

import android.content.Context;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.match.core.MatchRecordFile;
import com.daldato.contacts.sync.SyncModels.SyncIdValues;
import com.daldato.contacts.util.SettingsUtils;

import java.io.File;

/**
 * 短信同步管理器，负责跟踪、更新短信同步信息。
 */
public class SmsSyncManager implements SyncIdValuesListener {

    private static SmsSyncManager instance = null;
    private BoundedTaskQueue queue;

    //store histories
    private MatchRecordFile idStore;
    private MatchRecordFile historyStore;
    private Object lock = new Object();
    Context context;

    private SmsSyncManager(Context context) {
        // Keeping the application context stops the long-lived singleton from holding on to a
        // shorter-lived caller's context.
        this.context = context.getApplicationContext();
        historyStore = MatchRecordFile.openFile(this.context.getApplicationInfo().dataDir + "/sync/sync_sms_histories.bin");
        idStore = MatchRecordFile.openFile(this.context.getApplicationInfo().dataDir + "/sync/sync_sms_ids.bin");
        // Capacity 1 means a newer id-values task replaces one still waiting, so only the latest
        // pending values are handled.
        queue = new BoundedTaskQueue(1);
    }

    public synchronized static SmsSyncManager getInstance(Context context) {
        if (null == instance) {
            // The check runs once per process, before the first instance opens the files.
            // deleteLegacyFiles builds its paths from ContactsApp's data directory, not from the
            // context passed in.
            if (SettingsUtils.getIntPref(context,
                    "key_sync_persist_version", -1) != 5) {
                //delete legacy files
                SettingsUtils.setIntPref(context,
                        "key_sync_persist_version", 5);
                deleteLegacyFiles();
            }
            instance = new SmsSyncManager(context);
        }
        return instance;
    }

    private static final void deleteLegacyFiles() {
        deleteFile(ContactsApp.getInstance().getApplicationInfo().dataDir + "/sync/sync_sms_histories.bin");
        deleteFile(ContactsApp.getInstance().getApplicationInfo().dataDir + "/sync/sync_sms_ids.bin");
    }

    private static final void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the most recently appended record, which after saveIdValues is the only one.
     */
    final SyncIdValues loadIdValues() {
        synchronized (lock) {
            return (SyncIdValues)idStore.readLast();
        }
    }

    /**
     * Clearing before appending leaves a single record, so loadIdValues returns just these values.
     */
    final void saveIdValues(SyncIdValues values) {
        synchronized (lock) {
            idStore.clear();
            idStore.append(values);
        }
    }

    protected void clearIdValues() {
        synchronized (lock) {
            idStore.clear();
        }
    }

    /**
     * 将同步ID信息交给任务队列处理。
     */
    @Override
    public void onSyncIdValues(SyncIdValues values) {
        if (null != values) {
            queue.add(new SyncIdValuesTask(this, values));
        }
    }



}
