/*
 * On any tap in its dialog, tells the settings screen to refresh the default page name it shows;
 * which choice was tapped is not read.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    final ContactsSettingSubActivity activity;

    SettingsDialogClickListener(ContactsSettingSubActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateDefaultPageName();
    }
}
