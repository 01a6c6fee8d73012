/*
 * Dialog button handler that opens the activity's select-data dialog with the current backup
 * counts, the values 99 and 0, and the current time as the record id.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class SelectRestoreDataListener implements DialogInterface.OnClickListener {

    final BackupAndRestoreActivity activity;

    SelectRestoreDataListener(BackupAndRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If any count is negative, loadBackupCounts is called before the counts are read for the
        // dialog.
        if (activity.contactBackupCount < 0 || activity.smsBackupCount < 0
                || activity.callLogBackupCount < 0) {
            activity.loadBackupCounts();
        }
        long recordId = System.currentTimeMillis();
        activity.showSelectDataDialog(activity.contactBackupCount, activity.smsBackupCount,
                activity.callLogBackupCount, 99, 0, recordId);
    }

}
