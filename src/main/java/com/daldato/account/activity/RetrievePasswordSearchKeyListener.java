/*
 * Dialog key listener for the password recovery screen that swallows the search key and returns
 * false for every other key.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RetrievePasswordSearchKeyListener implements DialogInterface.OnKeyListener {
    RetrievePasswordSearchKeyListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    final RetrievePasswordActivity activity;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Block search-key pressed when recovering password.
            return true;
        }
        // Other keys, back among them, keep their default behaviour in the dialog.
        return false;
    }
}
