/*
 * On a dialog button click, builds a backup label from the typed text and the device model, hands
 * it to a new NoteUploadThread, and then closes the dialog.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.os.Build;

class BackupNameListener implements DialogInterface.OnClickListener {

    final BackupAndRestoreActivity activity;

    int type;

    public BackupNameListener(BackupAndRestoreActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The label is the typed text, then "@", then Build.MODEL; "home" on model "ABC" gives
        // "home@ABC".
        String value = activity.inputText.getText().toString() + "@" + Build.MODEL;

        NoteUploadThread thread = new NoteUploadThread(this, value);
        thread.start();
        dialog.dismiss();
    }

}
