package com.daldato.contacts.telephony;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines the content URI for received SMS messages.
 */
public final class SmsInbox implements BaseColumns {

    /**
     * Inbox URI, parsed once and shared as a constant.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://sms/inbox");

}
