/*
 * Clears the backup activity's busy flag whenever the attached dialog is dismissed, whatever
 * caused the dismissal.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BackupRestoreActivity activity;

    DialogDismissListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.busy = false;
    }
}
