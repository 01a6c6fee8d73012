/*
 * Runs NewMessageActivity actions on the handler's thread by message code: 0 flips to the reply
 * panel, 1 discards the current message, and other codes are ignored.
 */
package com.daldato.contacts.mms.ui;

import android.os.Handler;
import android.os.Message;

class NewMessageHandler extends Handler {
    final NewMessageActivity activity;

    NewMessageHandler(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.flipToReply();
                return;
            case 1:
                this.activity.discardCurrent();
                return;
            default:
                return;
        }
    }
}
