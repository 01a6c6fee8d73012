/*
 * Dialog button handler that stores the three data-type checkbox states as the "ds-contacts",
 * "ds-sms" and "ds-call" preferences, then notifies the page handler with message 15.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.widget.CheckBox;

class SaveDataTypesListener implements DialogInterface.OnClickListener {
    final BackupMainActivity activity;
    final CheckBox contactBox;
    final CheckBox smsBox;
    final CheckBox callBox;

    SaveDataTypesListener(BackupMainActivity activity, CheckBox contactBox, CheckBox smsBox, CheckBox callBox) {
        this.activity = activity;
        this.contactBox = contactBox;
        this.smsBox = smsBox;
        this.callBox = callBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.savePreference("ds-contacts", contactBox.isChecked());
        activity.savePreference("ds-sms", smsBox.isChecked());
        activity.savePreference("ds-call", callBox.isChecked());
        // The preferences are written first, so they are stored even when pageHandler is null and
        // no message goes out.
        if (activity.pageHandler != null) {
            activity.pageHandler.sendEmptyMessage(15);
        }
    }
}
