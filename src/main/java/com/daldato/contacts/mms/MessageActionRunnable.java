/*
 * Runnable that passes a conversation and two strings to the owner's handleMessageAction when run,
 * so the call can be queued or posted instead of made inline.
 */
package com.daldato.contacts.mms;

class MessageActionRunnable implements Runnable {
    final MessageSyncManager owner;
    final Conversation cqRawModel;
    final String someString;
    final String string;
    MessageActionRunnable(final MessageSyncManager owner, final Conversation cqRawModel, final String someString, final String string) {
        this.owner = owner;
        this.cqRawModel = cqRawModel;
        this.someString = someString;
        this.string = string;
    }
    
    @Override
    public void run() {
        this.owner.handleMessageAction(this.cqRawModel, this.someString, this.string);
    }
}
