/*
 * When a settings progress dialog ends, shows the activity's dialog 6 only for a failure that was
 * not cancelled and while the activity is not finishing; success or cancel does nothing.
 */
package com.daldato.contacts;

import com.daldato.contacts.widget.ProgressDialog.OnDefaultProgressEndListener;

class SettingsProgressEndListener implements OnDefaultProgressEndListener{
        final ContactsSettingsActivity activity;

        SettingsProgressEndListener(ContactsSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressEnd(boolean success, boolean cancelled) {
            if (!success && !cancelled && !activity.isFinishing()) {
                activity.showDialog(6);
            }
        }
    }
