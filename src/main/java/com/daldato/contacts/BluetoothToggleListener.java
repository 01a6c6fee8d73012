package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.util.SettingsUtils;

class BluetoothToggleListener implements View.OnClickListener {
    final PersonalCardSettingsActivity activity;

    BluetoothToggleListener(PersonalCardSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Turning the channel on asks for the system side too; turning it off only clears the choice.
     */
    @Override
    public void onClick(View v) {
        activity.bluetoothEnabled = !activity.bluetoothEnabled;
        activity.bluetoothCheck.setChecked(activity.bluetoothEnabled);
        if (activity.bluetoothEnabled) {
            activity.requestBluetooth();
        } else {
            SettingsUtils.setBooleanPref(activity, "key_bluetooth_enabled", false);
        }
    }
}
