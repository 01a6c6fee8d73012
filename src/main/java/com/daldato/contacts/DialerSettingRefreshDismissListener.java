/*
 * On any dismissal of its dialog, asks the dial settings activity to refresh its settings state.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DialerSettingRefreshDismissListener implements DialogInterface.OnDismissListener {
    final DialerSettingSubActivity activity;

    DialerSettingRefreshDismissListener( final DialerSettingSubActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDismiss( DialogInterface dialog ) {
        activity.refreshSettingsState();
    }
}
