/*
 * Asks the backup manager for a slot's backup details on a worker thread and posts message 101
 * with the result in arg1, the slot in arg2 and the three-element count array in obj. If anything
 * throws, no message is sent.
 */
package com.daldato.sync.backup;

import android.os.Message;

class SlotQueryThread extends Thread {
    final BackupAndRestoreActivity activity;

    final int slot;

    final int type;

    SlotQueryThread(BackupAndRestoreActivity a, int s, int t) {
        activity = a;
        slot = s;
        type = t;
    }

    @Override
    public void run() {
        try {
            int[] count = new int[3];
            int synced = activity.backupManager.queryBackupInfo(slot, type, count);
            Message msg = new Message();
            msg.what = 101;
            msg.arg1 = synced;
            msg.arg2 = slot;
            msg.obj = count;
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            // ignore
        }
    }

}
