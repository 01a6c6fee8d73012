/*
 * Holds the raw groups and raw accounts URIs under the provider authority, plus a hash that maps a
 * string key to an int id.
 */
package com.daldato.contacts.matchv2;

import android.net.Uri;

public final class RawContactUris {
    public static final Uri rawGroupsUri =
            Uri.withAppendedPath(MatchProvider2.AUTHORITY_URI, "raw_groups");

    public static final Uri rawAccountsUri =
            Uri.withAppendedPath(MatchProvider2.AUTHORITY_URI, "raw_accounts");


    private RawContactUris() {}


    // Maps a key to a stable id in the range [2000000, 3999993)
    public static int stableHashId(String key) {
        // A null key is treated like an empty key.
        if (key == null) {
            key = "";
        }
        // Example: a hashCode of -5 gives -5 % 1999993 = -5, which becomes 1999988 after the shift
        // and 3999988 after the offset.
        int val = key.hashCode();
        final int div = 1999993;

        val = val % div;
        if (val < 0) {
            val = val + div;
        }
        return val + 2000000;
    }
}
