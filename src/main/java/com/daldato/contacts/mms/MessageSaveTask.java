package com.daldato.contacts.mms;

class MessageSaveTask implements Runnable {
    final ComposeMessageActivity activity;

    MessageSaveTask(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long threadId = activity.conversation.getThreadId();
        // An update happens only when both ids are positive. The state reset and message refresh
        // always happen.
        if (activity.messageId > 0 && threadId > 0) {
            activity.messageStore.update(threadId, activity.messageId);
        }
        activity.resetState();
        activity.refreshMessages();
    }
}
