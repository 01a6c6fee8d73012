/*
 * Runs whenever its dialog goes away, whether by button, back key or code, and has the activity
 * refresh its settings state.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DialerSettingDismissListener implements DialogInterface.OnDismissListener {
    final DialerSettingSubActivity activity;

    DialerSettingDismissListener( final DialerSettingSubActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDismiss( DialogInterface dialog ) {
        activity.refreshSettingsState();
    }
}
