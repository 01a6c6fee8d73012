/*
 * Dialog button handler that closes the dialog it belongs to when the button is clicked.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    DismissListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
