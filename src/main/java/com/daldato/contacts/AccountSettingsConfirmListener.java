package com.daldato.contacts;

import android.content.DialogInterface;

class AccountSettingsConfirmListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;

    AccountSettingsConfirmListener( final AccountSettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // The account manager gets the confirmation before the activity finishes.
        activity.accountManager.onConfirmed();
        activity.finish();
    }
}
