package com.daldato.contacts.matchv2;

import android.net.Uri;

/**
 * Holds the content URI of the raw SIM contacts table under MatchProvider2's authority.
 */
public final class RawSimContacts {
    public static final Uri RAW_SIMCONTACTS_URI = Uri.withAppendedPath(MatchProvider2.AUTHORITY_URI, "raw_simcontacts");

    private RawSimContacts() {
    }
}
