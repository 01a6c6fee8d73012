/*
 * Runnable that loads the message list model and then hands it, with the conversation, SMS URI,
 * recipients and content, to the owner's processMessage.
 */
package com.daldato.contacts.mms;

import android.net.Uri;

import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.pdu.MessageContent;
import com.daldato.contacts.mms.pdu.MessageLoader;

class ProcessMessageRunnable implements Runnable {
    final MessageSyncManager owner;
    final MessageList messageListModel;
    final Conversation contactQuery;
    final Uri smsUri;
    final MessageLoader recipients;
    final MessageContent content;
    ProcessMessageRunnable(final MessageSyncManager owner, final MessageList messageListModel, final Conversation contactQuery, final Uri smsUri, final MessageLoader recipients, final MessageContent content) {
        this.owner = owner;
        this.messageListModel = messageListModel;
        this.contactQuery = contactQuery;
        this.smsUri = smsUri;
        this.recipients = recipients;
        this.content = content;
    }
    
    @Override
    public void run() {
        // load runs first so that processMessage always receives a list that has already been
        // loaded.
        this.messageListModel.load();
        this.owner.processMessage(this.contactQuery, this.smsUri, this.recipients, this.messageListModel, this.content);
    }
}
