/*
 * Closes the link chooser dialog when its cancel button is pressed; onClick does not read the
 * stored parent.
 */
package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;

class LinkCancelListener implements DialogInterface.OnClickListener {
    final LinkClickListener parent;

    LinkCancelListener(LinkClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
