/*
 * Handles a login result. Success starts the backup upload and leaves busy set; failure only
 * clears busy.
 */
package com.daldato.contacts;

/**
 * 登录结果监听器
 */
class BackupResultListener implements ResultCallback {

    private final BackupRestoreActivity activity;

    BackupResultListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean succeeded) {
        if (succeeded) {
            activity.startBackupUpload();
        } else {
            activity.busy = false;
        }
    }
}
