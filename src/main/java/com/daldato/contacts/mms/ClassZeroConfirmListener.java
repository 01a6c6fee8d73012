/*
 * Button handler that marks the class-zero message as read, saves it, and then closes the dialog
 * and its activity.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class ClassZeroConfirmListener implements DialogInterface.OnClickListener {
    final ClassZeroActivity activity;

    ClassZeroConfirmListener(ClassZeroActivity classZeroActivity) {
        activity = classZeroActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is set before saveMessage, presumably so the save can record the read state.
        activity.messageRead = true;
        activity.saveMessage();
        dialog.dismiss();
        activity.finish();
    }
}
