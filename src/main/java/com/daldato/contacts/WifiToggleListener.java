package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.util.SettingsUtils;

class WifiToggleListener implements View.OnClickListener {
    final PersonalCardSettingsActivity activity;

    WifiToggleListener(PersonalCardSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Turning the channel on asks for the system side too; turning it off only clears the choice.
     */
    @Override
    public void onClick(View v) {
        activity.wifiEnabled = !activity.wifiEnabled;
        activity.wifiCheck.setChecked(activity.wifiEnabled);
        if (activity.wifiEnabled) {
            activity.requestWifi();
        } else {
            SettingsUtils.setBooleanPref(activity, "key_wifi_enabled", false);
        }
    }
}
