package com.daldato.contacts.mms;

import android.content.DialogInterface;

/**
 * Closes the expiry dialog without a change; it is built again next time.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final MmsPreferenceActivity activity;

    CancelClickListener(MmsPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(MmsPreferenceActivity.DIALOG_EXPIRY_TIME_KEY);
    }
}
