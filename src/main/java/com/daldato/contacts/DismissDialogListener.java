/*
 * Closes the new-version dialog when its cancel button is pressed and does nothing else; the
 * handler passed in is only stored.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

/**
 * "Cancel" in the new-version dialog.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final ContactsSettingsMessageHandler handler;

    DismissDialogListener(ContactsSettingsMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
