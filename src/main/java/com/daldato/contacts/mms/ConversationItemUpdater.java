/*
 * Runnable that calls refresh on the conversation list item given at construction, on whichever
 * thread runs it.
 */
package com.daldato.contacts.mms;

class ConversationItemUpdater implements Runnable {
    final ConversationListItem item;
    
    ConversationItemUpdater(final ConversationListItem item) {
        this.item = item;
    }
    
    @Override
    public void run() {
        this.item.refresh();
    }
}
