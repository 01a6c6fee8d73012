/*
 * Holds the sms content URI under SyncUtils.baseUri and builds the SMS version and update URLs,
 * each with devicekey and then sid as encoded query parameters. Both builders return null if
 * either value is null.
 */
package com.daldato.contacts.sync;

import android.net.Uri;

public class SmsUrls {
    public static final Uri smsUri = Uri.withAppendedPath(SyncUtils.baseUri, "sms");

    private SmsUrls() {
    }

    public static final String buildVersionUrl(String devicekey, String sid) {
        if (devicekey == null || sid == null) {
            return null;
        }

        final UrlBuilder url = new UrlBuilder(
                "https://api.pimsync.example/pimlogic/sms/getversion.json");
        // Example: ("k", "s") gives ".../getversion.json?devicekey=k&sid=s".
        url.appendParam("devicekey", devicekey);
        url.appendParam("sid", sid);
        return url.toString();
    }

    public static final String buildUpdateUrl(String devicekey, String sid) {
        if (devicekey == null || sid == null) {
            return null;
        }

        final UrlBuilder url = new UrlBuilder(
                "https://api.pimsync.example/pimlogic/sms/update.json");
        url.appendParam("devicekey", devicekey);
        url.appendParam("sid", sid);
        return url.toString();
    }
}
