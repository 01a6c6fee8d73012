package com.daldato.sync.backup;

import android.content.DialogInterface;

class CancelOnDismissListener implements DialogInterface.OnCancelListener {

    final CancelBackupClickListener host;

    CancelOnDismissListener(CancelBackupClickListener host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the dialog resumes the backup the same way as declining it.
        host.activity.backupManager.resume();
    }
}
