package com.daldato.contacts.mms;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.daldato.contacts.matchv2.GroupUtils;

/**
 * Creates the group named in the dialog; the checked recipients are then added to it.
 */
class GroupNameConfirmListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    final EditText input;
    /** The checked numbers, matched against the contacts once the group exists. */
    final String matchKey;

    GroupNameConfirmListener(ComposeMessageActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
        this.matchKey = TextUtils.join(";", activity.checkedRecipients);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            GroupUtils.createGroup(activity, name, new ContactPhotoResultListener(this));
        }
    }
}
