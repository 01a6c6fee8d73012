package com.daldato.contacts.mms;

import android.content.ContentResolver;
import android.database.Cursor;

import com.daldato.contacts.telephony.MmsInbox;
import com.daldato.contacts.telephony.SmsInbox;

import java.util.HashMap;

/**
 * Counts the unread incoming SMS and MMS of each thread, then shows the counts.
 */
class ThreadCountTask extends Thread {
    final ConversationListFragment fragment;
    final HashMap counts;

    ThreadCountTask(ConversationListFragment fragment, HashMap counts) {
        this.fragment = fragment;
        this.counts = counts;
    }

    @Override
    public void run() {
        ContentResolver resolver = fragment.hostActivity.getContentResolver();
        count(resolver.query(SmsInbox.CONTENT_URI, ConversationListFragment.threadCountProjection,
                "read=0) GROUP BY (thread_id", null, null));
        count(resolver.query(MmsInbox.CONTENT_URI, ConversationListFragment.unreadCountProjection,
                "read=0) GROUP BY (thread_id", null, null));
        fragment.counts = counts;
        fragment.queryHandler.post(new ResultRunnable(fragment, 0, false));
    }

    private void count(Cursor cursor) {
        if (cursor != null) {
            try {
                fragment.accumulateCounts(cursor, counts);
            } finally {
                cursor.close();
            }
        }
    }
}
