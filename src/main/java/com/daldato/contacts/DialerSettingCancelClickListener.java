/*
 * Button handler that only closes its dialog; nothing is written to preferences and the stored
 * activity is not touched.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DialerSettingCancelClickListener implements DialogInterface.OnClickListener {
    final DialerSettingSubActivity activity;

    DialerSettingCancelClickListener( final DialerSettingSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        dialog.dismiss();
    }
}
