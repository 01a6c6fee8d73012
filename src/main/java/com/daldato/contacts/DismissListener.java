/*
 * Dialog button handler that closes the dialog it belongs to and does nothing else.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final ViewContactActivity activity;

    DismissListener(ViewContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
