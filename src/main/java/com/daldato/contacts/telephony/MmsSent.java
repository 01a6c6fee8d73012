package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Defines the content URI for sent MMS messages.
 */
public final class MmsSent implements MmsColumns {

    /**
     * Fixed URI string, parsed once when the class first loads.
     */
    static final public Uri CONTENT_URI = Uri.parse("content://mms/sent");

}
