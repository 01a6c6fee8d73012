package com.daldato.contacts.telephony;

import android.net.Uri;

/**
 * Defines the content URI for MMS rate.
 */
public final class MmsRate {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(Mms.CONTENT_URI, "rate");

}
