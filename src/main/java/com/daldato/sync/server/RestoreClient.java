/*
 * Talks to the endpoints supplied by ApiUrls' getNote* getters using only the session id, with no
 * device key. Counts and pages go through BaseApiClient, which applies the shared status and
 * session-expiry rules.
 */
package com.daldato.sync.server;

import android.content.Context;

import com.daldato.sync.protocol.ApiUrls;

public class RestoreClient extends BaseApiClient {

    String syncUrl;
    String infoUrl;
    String needInfoUrl;
    String morePageUrl;

    public RestoreClient(Context context) {
        super(context);
        syncUrl = ApiUrls.getInstance(context).getNoteVersionUrl();
        infoUrl = ApiUrls.getInstance(context).getNoteUrl();
        needInfoUrl = ApiUrls.getInstance(context).getNoteUpdateUrl();
        morePageUrl = ApiUrls.getInstance(context).getNoteChangesUrl();
    }

    @Override
    public int getInfoCount() throws SyncException {
        String url = appendSid(syncUrl, 1);
        // Joined with & because appendSid has already added the ?.
        url += "&needInfo=1";
        return super.queryCount(url);
    }

    @Override
    public int getTotalCount() throws SyncException {
        String url = appendSid(syncUrl, 1);
        return super.queryTotal(url);
    }

    @Override
    public String fetchPage(int fromVersion, int toVersion, String page)
            throws NoSessionException {
        // Paging uses morePageUrl, and the base fetchPage appends the version and page pairs.
        String url = appendSid(morePageUrl, 1);
        return super.fetchPage(url, fromVersion, toVersion, page);
    }
}
