/*
 * Dialog button handler bound to one SyncDeviceInfo; any button click passes that record to the
 * activity's restoreBackup.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

import com.daldato.sync.model.SyncDeviceInfo;

class RestoreItemListener implements DialogInterface.OnClickListener {

    final BackupAndRestoreActivity activity;

    final SyncDeviceInfo item;

    RestoreItemListener(BackupAndRestoreActivity activity, SyncDeviceInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.restoreBackup(item);
    }

}
