package com.daldato.account.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daldato.contacts.R;

/**
 * Records each registration message code as the activity's name check state. Codes other than 1001,
 * 1002 and 1003 leave nameCheckState unchanged.
 */
class RegisterHandler extends Handler {

    final RegisterActivity activity;

    RegisterHandler(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        // The message code is stored as the activity's current mode
        switch (msg.what) {
            case 1001:
                Log.i("RegisterActivity", "verifing....");
                activity.nameCheckState = 1001;
                break;
            case 1002:
                activity.nameCheckState = 1002;
                break;
            case 1003:
                activity.nameCheckState = 1003;
                // Only 1003 also reports an error, shown on the name field.
                activity.showNameError(R.string.error_account_duplicated);
                break;
        }
    }


}
