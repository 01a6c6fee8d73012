/*
 * Dialog button handler whose onClick takes no action; it only holds the activity it was built
 * with.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class SuccessOkClickListener implements DialogInterface.OnClickListener {

    final BackupAndRestoreActivity activity;

    SuccessOkClickListener(BackupAndRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
