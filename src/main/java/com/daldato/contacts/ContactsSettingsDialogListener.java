/*
 * Dialog callback that starts the contacts upload on the settings activity, whichever button index
 * it receives.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

/**
 * 同步确认对话框回调, 确定同步联系人
 */
class ContactsSettingsDialogListener implements DialogInterface.OnClickListener {
    final ContactsSettingsActivity activity;

    ContactsSettingsDialogListener(ContactsSettingsActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startUpload();
    }
}
