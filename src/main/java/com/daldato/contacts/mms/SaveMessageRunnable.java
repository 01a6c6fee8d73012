/*
 * Runnable that saves a draft for a conversation. It makes sure the thread exists, marks the draft
 * and clears the owner's syncing flag. It then creates the owner's saved message on the first save
 * or updates it on later saves, and finishes through finishSave.
 */
package com.daldato.contacts.mms;

import com.daldato.contacts.mms.pdu.MessageContent;
import com.daldato.contacts.mms.pdu.MessageLoader;

class SaveMessageRunnable implements Runnable {
    final MessageSyncManager owner;
    final Conversation contactQuery;
    final MessageLoader recipients;
    final MessageContent content;
    SaveMessageRunnable(final MessageSyncManager owner, final Conversation contactQuery, final MessageLoader recipients, final MessageContent content) {
        this.owner = owner;
        this.contactQuery = contactQuery;
        this.recipients = recipients;
        this.content = content;
    }
    
    @Override
    public void run() {
        this.contactQuery.ensureThreadId();
        this.contactQuery.setDraftState(true);
        this.owner.setSyncing(false);
        // savedMessage lives on the owner, so the first run creates it and later runs update that
        // same message with the current recipients, content and saveTarget.
        if (this.owner.savedMessage == null) {
            this.owner.savedMessage = MessageSyncManager.createMessage(this.recipients, this.content, this.owner.saveTarget);
        }
        else {
            MessageSyncManager.updateMessage(this.owner.savedMessage, this.recipients, this.owner.saveTarget, this.content);
        }
        this.owner.finishSave(this.contactQuery);
    }
}
