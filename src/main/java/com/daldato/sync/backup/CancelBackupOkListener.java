package com.daldato.sync.backup;

import android.content.DialogInterface;

class CancelBackupOkListener implements DialogInterface.OnClickListener {

    final CancelBackupClickListener host;

    /**
     *构造方法.
     **/
    CancelBackupOkListener(CancelBackupClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The manager is resumed before the activity's own cancelBackup asks it to stop.
        host.activity.backupManager.resume();
        host.activity.cancelBackup();
    }
}
