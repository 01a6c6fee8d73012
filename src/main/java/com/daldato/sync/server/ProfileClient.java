/*
 * Reads and uploads one profile record. fetchInfo GETs baseUrl, and upload posts gzip-encoded JSON
 * to altBaseUrl; both send the session id only. The SyncApi methods return a fixed 0 or null,
 * because no versioned paging happens here.
 */
package com.daldato.sync.server;

import android.content.Context;

import com.daldato.sync.protocol.ApiUrls;

import org.json.JSONObject;

public class ProfileClient extends BaseApiClient {

    String baseUrl;
    String altBaseUrl;

    public ProfileClient(Context context) {
        super(context);
        baseUrl = ApiUrls.getInstance(context).getEcardGetUrl();
        altBaseUrl = ApiUrls.getInstance(context).getEcardEditUrl();
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public String fetchPage(int fromVersion, int toVersion, String page) {
        return null;
    }

    @Override
    public int getInfoCount() {
        return 0;
    }

    public String fetchInfo() throws NoSessionException {
        String url = appendSid(baseUrl, 1);
        // Returns the raw body text, or null if the request failed.
        String result = fetchText(url);
        return result;
    }
    
    public String upload(JSONObject json) throws NoSessionException {
        String url = appendSid(altBaseUrl, 1);
        // Returns the reply text, or null on an I/O failure inside postJson.
        String result = postJson(url, json);
        return result;
    }
}
