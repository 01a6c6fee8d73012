/*
 * Dialog button click handler whose body does nothing, so pressing the button runs no
 * account-settings logic; it only keeps the activity it was built with.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class AccountSettingsCancelClickListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;

    AccountSettingsCancelClickListener( final AccountSettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // do nothing.
    }
}
