/*
 * Dialog button handler that closes the dialog and opens the system wireless settings screen.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenSettingsListener implements DialogInterface.OnClickListener {

    final BackupAndRestoreActivity activity;

    OpenSettingsListener(BackupAndRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses first, then opens the system wireless settings from the fragment.
        dialog.dismiss();
        // The settings screen is started with the activity as the Context, so it opens on top of
        // that activity.
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(wifiSettingsIntent);
    }

}
