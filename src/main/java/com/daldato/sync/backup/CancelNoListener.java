package com.daldato.sync.backup;

import android.content.DialogInterface;

class CancelNoListener implements DialogInterface.OnClickListener {

    final CancelBackupClickListener host;

    /**
     *构造方法.
     **/
    CancelNoListener(CancelBackupClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Declining the cancel resumes the paused backup through the activity's backupManager.
        host.activity.backupManager.resume();
    }
}
