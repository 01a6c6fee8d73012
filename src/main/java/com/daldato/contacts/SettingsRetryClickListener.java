/*
 * Dialog click handler that starts the download again on ContactsSettingsActivity, ignoring which
 * button index was pressed.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class SettingsRetryClickListener implements DialogInterface.OnClickListener{
        final ContactsSettingsActivity activity;

        SettingsRetryClickListener(ContactsSettingsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startDownload();
        }
    }
