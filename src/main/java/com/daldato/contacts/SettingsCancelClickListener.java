/*
 * Dialog click handler that calls startDownload on ContactsSettingsActivity for any button index
 * it receives.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class SettingsCancelClickListener implements DialogInterface.OnClickListener{
        final ContactsSettingsActivity activity;

        SettingsCancelClickListener(ContactsSettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startDownload();
        }
    }
