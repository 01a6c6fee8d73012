/*
 * Dialog key listener that consumes every search-key event, press and release alike, and leaves
 * all other keys to default handling.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackupProgressKeyListener implements DialogInterface.OnKeyListener {
    final BackupAndRestoreActivity activity;

    BackupProgressKeyListener(BackupAndRestoreActivity a) {
        activity = a;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return false;
        }
    }
}
