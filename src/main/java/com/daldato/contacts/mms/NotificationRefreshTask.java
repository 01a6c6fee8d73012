/*
 * Runnable that loads the conversation cache, checks it, and then updates the message notification
 * from it. The notification is updated last so that it uses the checked cache.
 */
package com.daldato.contacts.mms;

import android.content.Context;

public final class NotificationRefreshTask implements Runnable {
    final Context context;

    public NotificationRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Conversation.loadCache(context);
        Conversation.verifyCache(context);
        MessagingNotification.updateNotification(context);
    }
}
