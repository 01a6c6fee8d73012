/*
 * Key handler that consumes search key events on a dialog and leaves all other keys, back
 * included, to the dialog, by the same rule as RestoreProgressKeyListener.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RestoreStartKeyListener implements DialogInterface.OnKeyListener {

    final BackupAndRestoreActivity activity;

    RestoreStartKeyListener(BackupAndRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
    }

}
