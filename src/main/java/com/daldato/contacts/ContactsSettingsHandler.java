/*
 * Message handler for the settings activity that runs startBackupTask on code 2000, the same code
 * the sync button listener sends, and ignores every other code.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;

class ContactsSettingsHandler extends Handler {
    final ContactsSettingsActivity activity;

    ContactsSettingsHandler(ContactsSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case 2000:
            activity.startBackupTask(activity);
            break;
        default:
            break;
        }
    }
}
