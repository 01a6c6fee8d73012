/*
 * Dialog key listener that returns true only for the search key, consuming it; the back key and
 * all others return false and keep their default dialog handling.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RetrievePasswordBackKeyListener implements DialogInterface.OnKeyListener {

    final RetrievePasswordActivity activity;

    RetrievePasswordBackKeyListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
