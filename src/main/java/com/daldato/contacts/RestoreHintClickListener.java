/*
 * Ignores which button was pressed: any click makes the activity it was built with show its dialog
 * 7.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

    /**
     * Any button of its dialog opens dialog 7.
     */
    class RestoreHintClickListener implements DialogInterface.OnClickListener{
        final ContactsSettingsActivity activity;

        RestoreHintClickListener(ContactsSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.showDialog(7);
        }
    }
