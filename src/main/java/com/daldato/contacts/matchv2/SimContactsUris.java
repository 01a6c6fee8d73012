/*
 * Holds the content URI for the simcontacts path under MatchProvider2's authority.
 */
package com.daldato.contacts.matchv2;

import android.net.Uri;

public final class SimContactsUris extends Messages {
	public static final Uri CONTENT_URI = Uri.withAppendedPath(MatchProvider2.AUTHORITY_URI, "simcontacts");

	private SimContactsUris() {
	}
}
