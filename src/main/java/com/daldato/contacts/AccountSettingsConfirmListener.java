/*
 * Confirm button handler for signing out: it logs the account out through the activity's account
 * manager and then closes the account settings activity.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class AccountSettingsConfirmListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;

    AccountSettingsConfirmListener( final AccountSettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // Signing out clears the session before the activity finishes.
        activity.accountManager.logout();
        activity.finish();
    }
}
