package com.daldato.contacts;

import android.content.DialogInterface;

class DelayedMessageClickListener implements DialogInterface.OnClickListener {
    final PersonalCardSettingsActivity activity;

    DelayedMessageClickListener(PersonalCardSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the detector again half a second after the test dialog closes.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.settingsHelper.sendEmptyMessageDelayed(1, 500);
    }
}
