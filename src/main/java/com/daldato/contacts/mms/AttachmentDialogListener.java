/*
 * Reacts to a two-item dialog for the phone number held by NumberMenuClickListener. Item 0 starts
 * a new-contact screen and item 1 an insert-or-edit screen for that number, both through the
 * picker's activity.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

import com.daldato.contacts.util.IntentHelper;

class AttachmentDialogListener implements DialogInterface.OnClickListener {
    final NumberMenuClickListener picker;
    
    AttachmentDialogListener(NumberMenuClickListener picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                // Both branches use request code 2331, so the result handler cannot tell which
                // screen returned.
                picker.activity.startActivityForResult(IntentHelper
                        .addContactIntent(picker.number),
                        2331);
                break;
    
            case 1:
                picker.activity.startActivityForResult(IntentHelper
                        .insertOrEditByPhoneIntent(picker.number),
                        2331);
                break;
    
            default:
                break;
        }
    }
}
