/*
 * Handles a backup result. On success it opens a follow-up dialog: the user guide when
 * hasSyncApp() is true, the restore warning otherwise. In every case it then clears the activity's
 * busy flag.
 */
package com.daldato.contacts;

/**
 * 备份结果监听器
 */
class BackupResultDialogListener implements ResultCallback {

    private final BackupRestoreActivity activity;

    BackupResultDialogListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean succeeded) {
        if (succeeded) {
            if (activity.hasSyncApp()) {
                activity.showDialog(BackupRestoreActivity.DIALOG_RESTORE_BACKUP_USER_GUIDE);
            } else {
                activity.showDialog(BackupRestoreActivity.DIALOG_RESTORE_WARNING);
            }
        }
        activity.busy = false;
    }
}
