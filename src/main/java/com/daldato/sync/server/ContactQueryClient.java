/*
 * Queries the endpoints supplied by ApiUrls' getContact* getters using the session id alone, with
 * no device key. It also posts id lists and opens raw content streams through the base class.
 */
package com.daldato.sync.server;

import android.content.Context;

import com.daldato.sync.protocol.ApiUrls;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactQueryClient extends BaseApiClient {

    String syncUrl;
    String infoUrl;
    String pageUrl;
    String contactIdsUrl;

    public ContactQueryClient(Context context) {
        super(context);
        syncUrl = ApiUrls.getInstance(context).getContactVersionUrl();
        infoUrl = ApiUrls.getInstance(context).getContactUrl();
        pageUrl = ApiUrls.getInstance(context).getContactUpdateUrl();
        contactIdsUrl = ApiUrls.getInstance(context).getContactChangesUrl();
    }

    @Override
    public int getInfoCount() throws SyncException {
        String url = appendSid(syncUrl, 1);
        // Joined with & because appendSid has already started the query with ?.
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
        // Paging goes to contactIdsUrl. The base fetchPage then adds ver, rn and the optional
        // to_ver and page pairs.
        String url = appendSid(contactIdsUrl, 1);
        return super.fetchPage(url, fromVersion, toVersion, page);
    }

    /**
     * Posts the ids joined by commas as the single form field contactids. A null or empty list
     * returns null with no request sent. The URL comes from ApiUrls.getInstance(null) rather than
     * the stored context.
     */
    public String fetchByContactIds(ArrayList contactIds) throws NoSessionException {
        String url = ApiUrls.getInstance(null).getContactPhotoListUrl();
        url = appendSid(url, 1);
        return super.postValues(url, "contactids", contactIds);
    }

    /**
     * Returns the stream still open, so the caller must close it. Returns null on failure.
     */
    public InputStream openContentStream(String url) {
        return super.openStream(url);
    }
}
