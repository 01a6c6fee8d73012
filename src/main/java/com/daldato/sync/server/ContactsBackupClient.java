/*
 * Talks to the endpoints supplied by ApiUrls' getSms* getters, sending the session id and the
 * device key on every request. HTTP transport, status codes and session expiry are handled by
 * BaseApiClient.
 */
package com.daldato.sync.server;

import android.content.Context;

import com.daldato.sync.protocol.ApiUrls;

public class ContactsBackupClient extends BaseApiClient {

    String syncUrl;
    String infoUrl;
    String needInfoUrl;
    String morePageUrl;

    public ContactsBackupClient(Context context) {
        super(context);
        syncUrl = ApiUrls.getInstance(context).getSmsVersionUrl();
        infoUrl = ApiUrls.getInstance(context).getSmsUrl();
        needInfoUrl = ApiUrls.getInstance(context).getSmsUpdateUrl();
        morePageUrl = ApiUrls.getInstance(context).getSmsChangesUrl();
    }

    @Override
    public int getInfoCount() throws SyncException {
        String url = appendSid(syncUrl, 1);
        String originalParams = "&needInfo=1";
        // The device key must follow appendSid, since it is joined with & and needs the ? already
        // present. needInfo=1 is then appended last.
        url = appendDeviceKey(url);
        url += originalParams;
        return super.queryCount(url);
    }

    @Override
    public int getTotalCount() throws SyncException {
        String url = appendSid(syncUrl, 1);
        url = appendDeviceKey(url);
        return super.queryTotal(url);
    }

    @Override
    public String fetchPage(int fromVersion, int toVersion, String page)
            throws NoSessionException, DeviceKeyException {
        // Paging uses morePageUrl. The base fetchPage appends ver, rn and the optional to_ver and
        // page after devicekey.
        String url = appendSid(morePageUrl, 1);
        url = appendDeviceKey(url);
        return super.fetchPage(url, fromVersion, toVersion, page);
    }
}
