/*
 * Dialog key listener for the login screen that swallows the search key and lets every other key
 * through.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoginSearchKeyListener implements DialogInterface.OnKeyListener {
    LoginSearchKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Block search-key pressed when logging in.
            return true;
        }
        // Returning false leaves keys such as back to the dialog's default handling.
        return false;
    }
}
