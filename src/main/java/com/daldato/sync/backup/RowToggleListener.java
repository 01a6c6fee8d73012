/*
 * Makes whole rows of BackupMainActivity clickable: a click on rl_contact, rl_sms or rl_call flips
 * the matching checkbox, and any other view is ignored.
 */
package com.daldato.sync.backup;

import android.view.View;
import android.widget.CheckBox;

import com.daldato.contacts.R;

class RowToggleListener implements View.OnClickListener {
    final BackupMainActivity activity;
    final CheckBox contactBox;
    final CheckBox smsBox;
    final CheckBox callBox;

    RowToggleListener(BackupMainActivity activity, CheckBox contactBox, CheckBox smsBox, CheckBox callBox) {
        this.activity = activity;
        this.contactBox = contactBox;
        this.smsBox = smsBox;
        this.callBox = callBox;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_contact:
            // setChecked fires any change listener on the box whenever the state changes, just as
            // a direct tap would.
            contactBox.setChecked(!contactBox.isChecked());
            break;
        case R.id.rl_sms:
            smsBox.setChecked(!smsBox.isChecked());
            break;
        case R.id.rl_call:
            callBox.setChecked(!callBox.isChecked());
            break;
        }
    }
}
