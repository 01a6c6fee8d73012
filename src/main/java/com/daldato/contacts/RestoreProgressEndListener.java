/*
 * When the restore progress dialog ends, reloads the contact list and shows the restore-failed
 * dialog only if the run neither succeeded nor was cancelled and the activity is not finishing.
 */
package com.daldato.contacts;

import com.daldato.contacts.widget.ProgressDialog;

/**
 * 在备份联系人结束的回调
 */
class RestoreProgressEndListener implements ProgressDialog.OnDefaultProgressEndListener {
    final BackupRestoreActivity activity;

    RestoreProgressEndListener(BackupRestoreActivity context) {
        this.activity = context;
    }

    @Override
    public void onProgressEnd(boolean success, boolean cancelled) {

        activity.queryContacts();
        if (!cancelled && !success && !activity.isFinishing()) {
            activity.showDialog(BackupRestoreActivity.DIALOG_RESTORE_FAILED);
        }
    }

}
