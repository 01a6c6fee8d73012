/*
 * Main-thread handler that calls refreshMode on the blessing activity for message 1 and ignores
 * every other message.
 */
package com.daldato.contacts.mms;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 checks the server for new blessing texts.
 */
class BlessHandler extends Handler {
    final BlessMessageActivity activity;

    BlessHandler(BlessMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.refreshMode();
        }
    }
}
