/*
 * Holds the raw-contacts provider URI and builds query URLs for the contact version and changes
 * endpoints. Both builders return null when sid is null and pass their values through UrlBuilder,
 * which encodes them.
 */
package com.daldato.contacts.sync;

import android.net.Uri;
import android.provider.ContactsContract;

public class RawContactUrls {
    /**
     * CALLER_IS_SYNCADAPTER=true tells the contacts provider that operations on this URI come from
     * a sync adapter.
     */
    public static final Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();

    private RawContactUrls() {
    }

    public static final String buildVersionUrl(String sid, boolean needInfo) {
        if (sid == null) {
            return null;
        }

        final UrlBuilder url = new UrlBuilder(
                "https://api.pimsync.example/contact/getversion.json");
        url.appendParam("sid", sid);
        if (needInfo) {
            url.appendParam("needInfo", "1");
        }
        return url.toString();
    }

    public static final String buildChangesUrl(String sid, int range, String lastId) {
        if (sid == null) {
            return null;
        }

        final UrlBuilder url = new UrlBuilder(
                "https://api.pimsync.example/contact/getchanges.json");
        url.appendParam("sid", sid);
        // ver is always sent as -1.
        url.appendParam("ver", -1L);
        // A range of -1 leaves out rn and a null lastId leaves out lastId; for example
        // buildChangesUrl("s", 50, null) gives ".../getchanges.json?sid=s&ver=-1&rn=50".
        if (range != -1) {
            url.appendParam("rn", range);
        }

        if (lastId != null) {
            url.appendParam("lastId", lastId);
        }

        return url.toString();
    }
}
