/*
 * Bridges adapter events to ComposeMessageActivity. Opening only raises the pendingMarkAsRead flag
 * for the activity to act on later, while closing restarts the message query at once.
 */
package com.daldato.contacts.mms;

class ListAdapterCallback implements ConversationListener {
    final ComposeMessageActivity activity;
    
    ListAdapterCallback(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen(MessageListAdapter adapter) {
        activity.pendingMarkAsRead = true;
    }
    
    @Override
    public void onClose(MessageListAdapter adapter) {
        activity.startMessageQuery();
    }
}
