package com.daldato.contacts.mms.ui;

import com.daldato.contacts.mms.model.MessageList;

/**
 * One incoming message waiting in the popup: an SMS (type 0) or an MMS (type 1).
 */
class PendingMessage {
    final NewMessageActivity activity;
    int type;
    int simId;
    int size;
    int expiry;
    long date;
    long threadId;
    long messageId;
    String address;
    String body;
    String subject;
    MessageList parts;
    boolean read;

    PendingMessage(NewMessageActivity activity) {
        this.activity = activity;
    }
}
