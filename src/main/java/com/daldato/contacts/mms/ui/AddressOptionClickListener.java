package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;

import com.daldato.contacts.util.IntentHelper;

/**
 * Choice 0 adds the sender's number as a new contact, choice 1 adds it to an existing one.
 */
class AddressOptionClickListener implements DialogInterface.OnClickListener {
    final AddressClickListener parent;

    AddressOptionClickListener(AddressClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.activity.startActivityForResult(which == 0
                ? IntentHelper.addContactIntent(parent.title)
                : IntentHelper.insertOrEditByPhoneIntent(parent.title), 2331);
    }
}
