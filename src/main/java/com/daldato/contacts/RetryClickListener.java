/*
 * Dialog click handler that retries by starting the restore download on BackupRestoreActivity,
 * whichever button index is pressed.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener{
        final BackupRestoreActivity activity;

        RetryClickListener(BackupRestoreActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startRestoreDownload();
        }
    }
