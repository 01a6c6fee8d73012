package com.daldato.contacts;

import android.content.DialogInterface;

/**
 * "Download" in the new-version dialog: downloads the version the update server offered.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final ContactsSettingsMessageHandler handler;

    UpdateConfirmListener(ContactsSettingsMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.updateManager.downloadUpdate();
    }
}
