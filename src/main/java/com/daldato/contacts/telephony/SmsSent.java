package com.daldato.contacts.telephony;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines the content URI for sent SMS messages.
 */
public final class SmsSent implements BaseColumns {

    /**
     * Parsed once at class load and shared by all callers.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://sms/sent");

}
