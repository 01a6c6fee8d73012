/*
 * Dismisses the dialog, then opens the system wireless settings screen, launching it through the
 * stored fragment so the user can change network settings.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    OpenWirelessSettingsListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        fragment.startActivity(intent);
    }
}
