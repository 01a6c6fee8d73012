package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Defines the content URIs of the combined SMS and MMS provider.
 */
public final class MessageUris {

    public static final Uri CONTENT_URI = Uri.parse("content://mms-sms/");

    /**
     * Messages whose text matches the "pattern" query parameter.
     */
    public static final Uri SEARCH_URI = Uri.parse("content://mms-sms/search");

    /**
     * Locked messages; a thread selection tells whether deleting those threads touches one.
     */
    public static final Uri THREADS_URI = Uri.parse("content://mms-sms/locked");

}
