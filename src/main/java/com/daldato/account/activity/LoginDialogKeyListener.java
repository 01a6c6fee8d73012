/*
 * Swallows the search key in a dialog of LoginDialogActivity by reporting it as handled; all other
 * keys return false and go through normal dialog handling.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/*package*/ class LoginDialogKeyListener implements DialogInterface.OnKeyListener {

    final LoginDialogActivity activity;

    /*package*/ LoginDialogKeyListener(LoginDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return false;
        }
    }

}
