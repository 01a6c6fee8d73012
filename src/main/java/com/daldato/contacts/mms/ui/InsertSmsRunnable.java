/*
 * Saves text as a row of type 3 in the SMS provider for one thread, after flagging that thread as
 * having a draft in DraftCache. A threadId of zero or below does nothing.
 */
package com.daldato.contacts.mms.ui;

import android.content.ContentValues;

import com.daldato.contacts.mms.DraftCache;
import com.daldato.contacts.telephony.Sms;

class InsertSmsRunnable implements Runnable {
    final NewMessageActivity activity;
    final String body;
    final long threadId;

    InsertSmsRunnable(NewMessageActivity activity, long threadId, String body) {
        this.activity = activity;
        this.threadId = threadId;
        this.body = body;
    }

    @Override
    public void run() {
        if (this.threadId > 0) {
            // The cache flag is set before the insert, so it stays set even if the insert fails.
            DraftCache.getInstance().setDraftState(this.threadId, true);
            ContentValues values = new ContentValues(3);
            values.put("thread_id", Long.valueOf(this.threadId));
            values.put("body", this.body);
            values.put("type", Integer.valueOf(3));
            this.activity.getContentResolver().insert(Sms.CONTENT_URI, values);
        }
    }
}
