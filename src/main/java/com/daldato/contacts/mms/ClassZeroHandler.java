/*
 * Handles message 1 by saving the class-zero message as unread, closing the dialog and finishing
 * the activity. Any other message code is ignored.
 */
package com.daldato.contacts.mms;

import android.os.Handler;
import android.os.Message;

class ClassZeroHandler extends Handler {
    final ClassZeroActivity activity;

    ClassZeroHandler(ClassZeroActivity classZeroActivity) {
        activity = classZeroActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Unlike the confirm button, this path stores the message with messageRead false.
                activity.messageRead = false;
                activity.dialog.dismiss();
                activity.saveMessage();
                activity.finish();
                break;
        }
    }
}
