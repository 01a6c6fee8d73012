package com.daldato.contacts.mms;

/**
 * Redraws the conversation rows, after a thread's draft or the unread counts changed.
 */
class ResultRunnable implements Runnable {
    final ConversationListFragment fragment;
    final long threadId;
    final boolean hasDraft;

    ResultRunnable(ConversationListFragment fragment, long threadId, boolean hasDraft) {
        this.fragment = fragment;
        this.threadId = threadId;
        this.hasDraft = hasDraft;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
