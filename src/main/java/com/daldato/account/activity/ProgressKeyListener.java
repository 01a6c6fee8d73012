package com.daldato.account.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressKeyListener implements DialogInterface.OnKeyListener {

    final ChangePasswordActivity activity;

    ProgressKeyListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the search key while the progress dialog shows.
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
