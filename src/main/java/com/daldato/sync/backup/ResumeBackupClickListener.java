/*
 * A dialog button that resumes the fragment's paused backup manager, doing the same as cancelling
 * the dialog.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class ResumeBackupClickListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    ResumeBackupClickListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.backupManager.resume();
    }

}
