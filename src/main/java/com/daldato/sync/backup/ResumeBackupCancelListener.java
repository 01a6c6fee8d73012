package com.daldato.sync.backup;

import android.content.DialogInterface;

class ResumeBackupCancelListener implements DialogInterface.OnCancelListener {

    final LocalAndServerDataFragment fragment;

    ResumeBackupCancelListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog resumes the backup manager, the same as the No button.
        fragment.backupManager.resume();
    }

}
