/*
 * Clears the activity's clicksBlocked flag whenever the dialog is dismissed, however that happens,
 * so the settings screen takes clicks again.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

    class SettingsDismissListener implements DialogInterface.OnDismissListener{
        final ContactsSettingsActivity activity;

        SettingsDismissListener(ContactsSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.clicksBlocked = false;
        }
    }
