/*
 * Runnable that marks a conversation's messages as read in the provider and then refreshes the
 * message notification. While holding the conversation's lock, it first waits for a load in
 * progress, counts the unread rows, updates them only if any exist, and clears the conversation's
 * unread flag.
 */
package com.daldato.contacts.mms;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

class MarkReadTask implements Runnable {

    final Uri uri;
    final Conversation owner;

    MarkReadTask(Conversation conversation, Uri uri_) {
        owner = conversation;
        uri = uri_;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            // Waits on owner.lock while a load is running. The loader is expected to notify on the
            // same lock. An interrupt is printed and the task goes on.
            if (owner.loading) {
                try {
                    owner.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (uri != null) {
                owner.prepareMarkAsRead();
                // On SDK level 7 the seen column is never used. Otherwise it is used when
                // MessageUtils reports that the column exists, so unseen messages are also marked.
                boolean useSeenColumn = Build.VERSION.SDK_INT != 7 && MessageUtils.hasSeenColumn(owner.context);
                String select = !useSeenColumn ? "read=0" : "(read=0 OR seen=0)";
                Cursor cursor = owner.context.getContentResolver().query(uri, Conversation.UNREAD_PROJECTION, select, null, null);
                // If the query returns null, needUpdate stays true and the update runs anyway.
                // Only a cursor with zero rows skips it.
                boolean needUpdate = true;
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            needUpdate = true;
                        } else {
                            needUpdate = false;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (needUpdate) {
                    owner.context.getContentResolver().update(uri, Conversation.READ_VALUES, select, null);
                }
                owner.setHasUnread(false);
            }
        }
        // The notification is refreshed outside the lock and even when uri is null.
        MessagingNotification.updateNotification(owner.context);
    }
}
