/*
 * Cancel button handler for the custom label dialog. It only dismisses the dialog, leaving the
 * field's type and label as they were.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class CustomTypeCancelListener implements DialogInterface.OnClickListener {
    final CustomTypeClickListener parent;

    CustomTypeCancelListener(CustomTypeClickListener parent) {
        this.parent = parent;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
