package com.daldato.contacts.matchv2;

import android.net.Uri;

/**
 * Uris under MatchProvider2's authority. The class cannot be instantiated.
 */
public final class CallLogUris extends Messages {
    public static final Uri CALLS_URI = Uri.withAppendedPath(
	    MatchProvider2.AUTHORITY_URI, "calls");

    public static final Uri CALLS_GROUP_URI = Uri.withAppendedPath(
	    MatchProvider2.AUTHORITY_URI, "calls_group");

    private CallLogUris() {
    }
}
