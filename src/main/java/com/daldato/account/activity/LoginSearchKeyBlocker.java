/*
 * Dialog key listener that swallows only KEYCODE_SEARCH; every other key returns false and gets
 * the dialog's normal handling, including back.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the search key while the dialog is shown.
 */
class LoginSearchKeyBlocker implements DialogInterface.OnKeyListener {
    LoginSearchKeyBlocker(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both the press and the release of the search key arrive here, and both are consumed.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
