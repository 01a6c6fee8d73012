/*
 * Button handler that closes the dialog and finishes the activity without saving the message.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class ClassZeroExitListener implements DialogInterface.OnClickListener {
    final ClassZeroActivity activity;

    ClassZeroExitListener(ClassZeroActivity classZeroActivity) {
        activity = classZeroActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
