/*
 * Dialog button handler that starts the restore download on the given BackupRestoreActivity,
 * whichever button index is pressed.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class ActionClickListener implements DialogInterface.OnClickListener{
        final BackupRestoreActivity activity;

        ActionClickListener(BackupRestoreActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startRestoreDownload();
        }
    }
