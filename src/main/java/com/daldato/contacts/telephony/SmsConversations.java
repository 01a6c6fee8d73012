package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Defines the content URI for conversation.
 */
public final class SmsConversations {

    /**
     * Exposes only this URI and carries no BaseColumns constants.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://sms/conversations");

}
