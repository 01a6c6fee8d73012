/*
 * On confirmation, builds a bit mask of the data types to back up and starts the backup through
 * the fragment with the latest backup id.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class StartBackupListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    StartBackupListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // bit flags: 1 contacts, 2 sms, 4 calls
        int bakFlag = 0;
        if (fragment.contactsChecked && fragment.contactsLocalTotal > 0) {
            bakFlag += 1;
        }
        if (fragment.smsChecked && fragment.smsLocalTotal > 0) {
            bakFlag += 2;
        }
        if (fragment.callChecked && fragment.callLocalTotal > 0) {
            bakFlag += 4;
        }
        // Stored on the fragment before the call, so the fragment keeps the id this backup was
        // started with.
        fragment.latestBakId = fragment.backupManager.getLatestBakId();
        LocalAndServerDataFragment.accessRunBackup(fragment, bakFlag, fragment.latestBakId, "", false);
    }

}
