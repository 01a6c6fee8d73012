/*
 * Talks to the endpoints supplied by ApiUrls' getCallLog* getters. Every request carries both the
 * session id and the device key. BaseApiClient does the HTTP work and the status handling.
 */
package com.daldato.sync.server;

import android.content.Context;

import com.daldato.sync.protocol.ApiUrls;

public class BackupClient extends BaseApiClient {

    String syncUrl;
    String infoUrl;
    String needInfoUrl;
    String morePageUrl;

    public BackupClient(Context context) {
        super(context);
        syncUrl = ApiUrls.getInstance(context).getCallLogVersionUrl();
        infoUrl = ApiUrls.getInstance(context).getCallLogUrl();
        needInfoUrl = ApiUrls.getInstance(context).getCallLogUpdateUrl();
        morePageUrl = ApiUrls.getInstance(context).getCallLogChangesUrl();
    }

    @Override
    public int getInfoCount() throws SyncException {
        // appendSid must run before appendDeviceKey, because appendDeviceKey always joins with &
        // and relies on the ? that appendSid adds. needInfo=1 goes last, so this request differs
        // from getTotalCount only by that flag.
        String url = appendSid(syncUrl, 1);
        String originalParams = "&needInfo=1";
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
        // The paging query goes to morePageUrl, not syncUrl. fetchPage in the base class then adds
        // the version and page pairs after devicekey.
        String url = appendSid(morePageUrl, 1);
        url = appendDeviceKey(url);
        return super.fetchPage(url, fromVersion, toVersion, page);
    }
}
