package com.daldato.sync.backup;

import android.content.DialogInterface;

class CancelOnDismissListener implements DialogInterface.OnCancelListener {

    final CancelBackupClickListener host;

    CancelOnDismissListener(CancelBackupClickListener host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the dialog cancels the same way as confirming it.
        host.activity.backupManager.resume();
    }
}
