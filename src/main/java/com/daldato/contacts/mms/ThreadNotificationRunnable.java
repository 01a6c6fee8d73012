/*
 * Wraps a notification refresh for one thread id, with the activity as context, in a Runnable so
 * the update can be posted and run later.
 */
package com.daldato.contacts.mms;

class ThreadNotificationRunnable implements Runnable {
    final ComposeMessageActivity activity;
    final long threadId;
    
    ThreadNotificationRunnable(ComposeMessageActivity activity, long threadId) {
        this.activity = activity;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        MessagingNotification.updateThreadNotification(activity, threadId);
    }
}
