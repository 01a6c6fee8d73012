package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.util.SettingsUtils;

class LocationToggleListener implements View.OnClickListener {
    final PersonalCardSettingsActivity activity;

    LocationToggleListener(PersonalCardSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Turning the channel on asks for the system side too; turning it off only clears the choice.
     */
    @Override
    public void onClick(View v) {
        activity.locationEnabled = !activity.locationEnabled;
        activity.locationCheck.setChecked(activity.locationEnabled);
        if (activity.locationEnabled) {
            activity.requestLocation();
        } else {
            SettingsUtils.setBooleanPref(activity, "key_location_enabled", false);
        }
    }
}
