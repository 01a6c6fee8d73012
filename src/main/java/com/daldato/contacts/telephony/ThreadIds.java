package com.daldato.contacts.telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines the content URI for conversations and looks up thread ids.
 */
public final class ThreadIds implements ConversationColumns {

    /**
     * Appends "conversations" to MessageUris.CONTENT_URI, so this URI follows that base.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageUris.CONTENT_URI,
            "conversations");

    private static final Uri THREAD_ID_URI = Uri.parse("content://mms-sms/threadID");

    private static final String[] ID_PROJECTION = { BaseColumns._ID };

    /**
     * Get the thread ID for the recipient.
     *
     * @param context the context
     * @param recipient the recipient
     * @return the thread id
     */
    public static long getThreadId(Context context, String recipient) {
        // A one-element set, so a single address goes through the same lookup.
        Set<String> recipients = new HashSet<String>();

        recipients.add(recipient);
        return getThreadId(context, recipients);
    }

    /**
     * Get the thread ID for the recipients.
     *
     * @param context the context
     * @param recipients the recipients
     * @return the thread id
     */
    public static long getThreadId(Context context, Set<String> recipients) {
        // Each address becomes its own repeated "recipient" parameter, in set iteration order. Two
        // addresses give ?recipient=a&recipient=b.
        Uri.Builder uriBuilder = THREAD_ID_URI.buildUpon();
        for (String address : recipients) {
            uriBuilder.appendQueryParameter("recipient", address);
        }

        Uri uri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(uri, ID_PROJECTION, null, null, null);
        // A null cursor and an empty result both end in IllegalArgumentException. The cursor is
        // closed even when the id is returned.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
    }

}
