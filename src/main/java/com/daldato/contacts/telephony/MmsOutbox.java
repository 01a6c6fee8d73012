package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Defines the content URI for outgoing MMS messages.
 */
public final class MmsOutbox implements MmsColumns {

    /**
     * Outbox URI, parsed once when the class first loads.
     */
    static final public Uri CONTENT_URI = Uri.parse("content://mms/outbox");

}
