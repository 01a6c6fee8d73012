package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Defines the content URI for Drafts MMS messages.
 */
public final class MmsDrafts implements MmsColumns {

    /**
     * Drafts URI, parsed once when the class first loads.
     */
    static final public Uri CONTENT_URI = Uri.parse("content://mms/drafts");

}
