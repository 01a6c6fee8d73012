/*
 * When the upload progress ends, always clears clicksBlocked, then shows dialog 5 for an
 * uncancelled failure while the activity is not finishing, and on success reports the
 * "key_backup_success_count" feature through SettingsUtils.
 */
package com.daldato.contacts;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.ProgressDialog.OnDefaultProgressEndListener;

class UploadProgressEndListener implements OnDefaultProgressEndListener{
        final ContactsSettingsActivity activity;

        UploadProgressEndListener(ContactsSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressEnd(boolean success, boolean cancelled) {
            activity.clicksBlocked = false;
            if (!success && !cancelled && !activity.isFinishing()) {
                activity.showDialog(5);
            }
            if (success) {
                SettingsUtils.reportFeature(activity, "key_backup_success_count");
            }
        }
    }
