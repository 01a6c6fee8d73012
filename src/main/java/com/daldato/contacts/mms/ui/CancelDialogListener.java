/*
 * Only dismisses the dialog it belongs to when pressed; the parent listener is stored but onClick
 * does not read it.
 */
package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MmsItemClickListener parent;

    CancelDialogListener(MmsItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
