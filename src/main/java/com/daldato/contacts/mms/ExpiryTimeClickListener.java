/*
 * Applies a choice from the expiry-time dialog: it removes the dialog, shows the chosen period in
 * days, stores the raw value in MmsPreferences and confirms with a toast.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;
import android.widget.Toast;

import com.daldato.contacts.R;

class ExpiryTimeClickListener implements DialogInterface.OnClickListener {
    final MmsPreferenceActivity activity;
    
    ExpiryTimeClickListener(final MmsPreferenceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // removeDialog drops the managed dialog instance, so the next showing rebuilds it.
        this.activity.removeDialog(MmsPreferenceActivity.DIALOG_EXPIRY_TIME_KEY);
        this.activity.expiryText.setText(this.activity.getString(R.string.mms_expiry_time, new Object[] { Integer.valueOf(this.activity.toDays(Long.valueOf(this.activity.expiryValues[which]).longValue())) }));
        // which indexes expiryValues; the text shows toDays of that value, while the undivided
        // value is what gets stored.
        MmsPreferences.setExpiryTime(this.activity, Long.valueOf(this.activity.expiryValues[which]).longValue());
        Toast.makeText(this.activity, this.activity.getString(R.string.setting_ok_hint), Toast.LENGTH_SHORT).show();
    }
}
