package com.daldato.contacts.telephony;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines the content URI for APN settings.
 */
public final class Carriers implements BaseColumns {

    /**
     * Carriers table URI of the telephony provider, parsed at class load.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");

}
