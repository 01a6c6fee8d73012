package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Defines the content URI for MMS messages.
 */
public final class Mms implements MmsColumns {

    /**
     * Base MMS URI that MmsRate builds its own URI from.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://mms");

}
