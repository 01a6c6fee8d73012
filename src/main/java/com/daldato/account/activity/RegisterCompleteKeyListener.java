/*
 * Dialog key listener that consumes only the search key by returning true for it; every other key,
 * back included, is left to the dialog's default handling.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class RegisterCompleteKeyListener implements DialogInterface.OnKeyListener {

    final Activity activity;

    RegisterCompleteKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
