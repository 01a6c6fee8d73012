/*
 * Dialog button handler for the adapter that closes the dialog and opens the system wireless
 * settings screen.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WirelessSettingsListener implements DialogInterface.OnClickListener {

    final RecordAdapter adapter;

    WirelessSettingsListener(RecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The settings screen is started through the adapter's stored context rather than through
        // an activity field.
        adapter.context.startActivity(wifiSettingsIntent);
    }

}
