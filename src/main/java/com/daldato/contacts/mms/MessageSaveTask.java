package com.daldato.contacts.mms;

class MessageSaveTask implements Runnable {
    final ComposeMessageActivity activity;

    MessageSaveTask(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long threadId = activity.conversation.getThreadId();
        // The theme shown is kept for the thread when both ids are positive. The state reset and
        // message refresh always happen.
        if (activity.currentThemeId > 0 && threadId > 0) {
            activity.themeManager.applyThemeToConversation(threadId, activity.currentThemeId);
        }
        activity.resetForNewMessage();
        activity.refreshMessages();
    }
}
