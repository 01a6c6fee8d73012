/*
 * Handles messages for the personal card settings screen: what 1 makes the shake detector refresh,
 * and every message, handled or not, is also passed to the base Handler.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;

class PersonalCardHandler extends Handler {
    final PersonalCardSettingsActivity activity;

    PersonalCardHandler(PersonalCardSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.shakeDetector.refresh();
                break;
        }
        super.handleMessage(msg);
    }
}
