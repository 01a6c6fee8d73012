/*
 * When a backup progress dialog ends, clears the busy flag and restarts the server check in every
 * case. The failure dialog appears only for a failure that did not time out, and only while the
 * activity is not finishing. A success adds to the backup success feature count.
 */
package com.daldato.contacts;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.ProgressDialog.OnDefaultProgressEndListener;

class ProgressEndListener implements OnDefaultProgressEndListener {
    final BackupRestoreActivity activity;

    ProgressEndListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressEnd(boolean success, boolean timeout) {
        activity.busy = false;
        activity.startServerCheck();

        if (!success && !timeout && !activity.isFinishing()) {
            activity.showDialog(BackupRestoreActivity.DIALOG_BACKUP_FAILED);
        }

        if (success) {
            SettingsUtils.reportFeature(activity, "key_backup_success_count");
        }
    }
}
