/*
 * Dialog click handler that, whatever button is pressed, asks BackupRestoreActivity to show its
 * restore-warning dialog instead of restoring directly.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class BackupRestoreDialogClickListener implements DialogInterface.OnClickListener{
        final BackupRestoreActivity activity;

        BackupRestoreDialogClickListener(BackupRestoreActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.showDialog(BackupRestoreActivity.DIALOG_RESTORE_WARNING);
        }
    }
