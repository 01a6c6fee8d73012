package com.daldato.contacts.telephony;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines the content URI for outgoing SMS messages.
 */
public final class SmsOutbox implements BaseColumns {

    /**
     * Outbox URI, parsed once when the class first loads.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://sms/outbox");

}
