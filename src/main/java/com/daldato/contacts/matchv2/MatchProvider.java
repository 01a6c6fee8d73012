package com.daldato.contacts.matchv2;

import android.net.Uri;

public class MatchProvider {

    public static final Uri AUTHORITY_URI = Uri.parse("content://com.daldato.contacts.matchv2");
}
