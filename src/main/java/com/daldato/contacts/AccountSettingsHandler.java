/*
 * Applies integer status messages to the account settings activity's push flags, running on the
 * thread whose looper was current when the handler was built.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;

class AccountSettingsHandler extends Handler {
    final AccountSettingsActivity activity;

    AccountSettingsHandler( final AccountSettingsActivity activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg ) {
        // Codes 1 and 2 both clear pushEnabled, 3 sets it, 100 sets pushRegistered and 101 clears
        // it; any other code is ignored.
        switch (msg.what) {
            case 1:
            case 2:
                activity.pushEnabled = false;
                break;
            case 3:
                activity.pushEnabled = true;
                break;
            case 100:
                activity.pushRegistered = true;
                break;
            case 101:
                activity.pushRegistered = false;
                break;
        }
    }
}
