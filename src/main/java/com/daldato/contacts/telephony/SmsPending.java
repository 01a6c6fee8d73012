package com.daldato.contacts.telephony;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines the content URI for pending messages.
 */
public final class SmsPending implements BaseColumns {

    /**
     * Built by appending "pending" to MessageUris.CONTENT_URI, so changing that base moves this
     * URI too.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageUris.CONTENT_URI, "pending");

}
