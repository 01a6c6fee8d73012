/*
 * Fetches the backup list on a worker thread and passes it to the backup activity's handler as
 * message what 1, with the list as obj. A null result posts nothing, so the screen gets no update.
 */
package com.daldato.contacts;

import android.os.Message;

import com.daldato.contacts.sync.SyncServerConnector;
import com.daldato.contacts.sync.SyncServerConnector.BackupListInfo;

class BackupListFetchThread extends Thread {
    final BackupRestoreActivity activity;

    BackupListFetchThread(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackupListInfo list = SyncServerConnector.getInstance(activity).getBackupListInfo();
        if (list != null) {
            Message m = Message.obtain(activity.handler, 1, list);
            activity.handler.sendMessage(m);
        }
    }
}
