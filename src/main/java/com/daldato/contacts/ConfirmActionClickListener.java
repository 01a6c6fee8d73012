/*
 * Dialog click handler that starts the backup upload on BackupRestoreActivity, ignoring which
 * button index triggered it.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class ConfirmActionClickListener implements DialogInterface.OnClickListener{
        final BackupRestoreActivity activity;

        ConfirmActionClickListener(BackupRestoreActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startBackupUpload();
        }
    }
