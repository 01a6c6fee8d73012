/*
 * Consumes the search key for a dialog shown by RegisterActivity by returning true; every other
 * key returns false so the dialog handles it as usual.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/*package*/ class RegisterKeyListener implements DialogInterface.OnKeyListener {

    final RegisterActivity activity;

    /*package*/ RegisterKeyListener(RegisterActivity activity) {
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
