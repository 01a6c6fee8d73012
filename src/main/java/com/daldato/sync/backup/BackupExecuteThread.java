/*
 * Runs one backup through the activity's backup manager on a worker thread and reports the result
 * to the activity's handler. History counts under (100, 100) are discarded before the run and
 * again after it, and history is saved only for result 1.
 */
package com.daldato.sync.backup;

import com.daldato.sync.util.SyncHistoryCounter;

class BackupExecuteThread extends Thread {

    final BackupAndRestoreActivity activity;
    final int slot;
    final int mode;
    final String path;

    BackupExecuteThread(BackupAndRestoreActivity a, int s, int m, String p) {
        activity = a;
        slot = s;
        mode = m;
        path = p;
    }

    public void run() {
        super.run();
        SyncHistoryCounter.getInstance().discardCount(100, 100);

        // startBackup returns only when the backup ends; -1 sends 7 (failure dialog), 1 sends 6
        // (refresh backups), 2 sends 13 (close the cancelling dialog), -2 sends 14, and any other
        // value sends nothing.
        int synced = activity.backupManager.startBackup(slot, mode, path, activity.handler);
        if (synced == -1) {
            activity.handler.sendEmptyMessage(7);
        } else  if (synced == 1) {
            activity.handler.sendEmptyMessage(6);
            SyncHistoryCounter.getInstance().saveHistory(100, 100, activity.getActivity());
        } else  if (synced == 2) {
            activity.handler.sendEmptyMessage(13);
        } else  if (synced == -2) {
            activity.handler.sendEmptyMessage(14);
        }
        SyncHistoryCounter.getInstance().discardCount(100, 100);
    }
}
