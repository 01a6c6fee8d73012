package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Define the content URI for incoming MMS messages
 */
public final class MmsInbox {

    /**
     * Unlike the other MMS classes, this one does not implement MmsColumns.
     */
    static final public Uri CONTENT_URI = Uri.parse("content://mms/inbox");

}
