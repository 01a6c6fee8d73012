/*
 * Runnable that issues one delete on the mms-sms conversations provider with a selection naming an
 * id that no row should have. SyncHelper.syncIfRequested runs it on its own thread, and any
 * exception from the resolver is caught and dropped there.
 */
package com.daldato.sync.util;

import android.content.Context;
import android.net.Uri;

final class MmsConversationDeleter implements Runnable {
    final Context context;

    MmsConversationDeleter(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();

        try {
            // Delete on a conversation id that does not exist
            String WHERE_CONVERSATION_IS_EMPTY = "_id = -1234567";

            context.getContentResolver().delete(Uri.parse("content://mms-sms/conversations"),
                    WHERE_CONVERSATION_IS_EMPTY, null);
        } catch (Exception e) {
        }

        now = System.currentTimeMillis();
    }
}
