/*
 * Button handler whose sole action is dismissing the dialog it belongs to; no preference or
 * activity state changes.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DialerSettingDismissClickListener implements DialogInterface.OnClickListener {
    final DialerSettingSubActivity activity;

    DialerSettingDismissClickListener( final DialerSettingSubActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick( DialogInterface dialog, int which ) {
        dialog.dismiss();
    }
}
