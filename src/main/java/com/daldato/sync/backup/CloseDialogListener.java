/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked, whichever
 * button it was.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

    final BackupAndRestoreActivity activity;

    CloseDialogListener(BackupAndRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
