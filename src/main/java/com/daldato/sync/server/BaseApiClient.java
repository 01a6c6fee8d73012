/*
 * Performs the HTTP work shared by the sync clients. Subclasses build a URL by calling appendSid
 * first and appendDeviceKey second, add their own query pairs, and pass it to queryCount,
 * queryTotal, fetchPage, fetchText, postValues, postJson or openStream. GET requests ask for gzip
 * and decode it when the response declares it, and JSON posts are sent gzip-encoded. Each request
 * builds its own ProxyHttpClient and shuts its connection manager down when finished, except
 * openStream on success. Instances come from a static per-type cache and hold mutable params and
 * httpClient fields that the request methods overwrite.
 */
package com.daldato.sync.server;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.sync.protocol.RecordCount;
import com.daldato.sync.protocol.ServerResponse;
import com.daldato.sync.util.HttpUtils;

public abstract class BaseApiClient implements SyncApi {

    /**
     * Used for settings lookups and to build each ProxyHttpClient. Through clientCache it can live
     * as long as the process.
     */
    private Context appContext;

    public BaseApiClient(Context context) {
        appContext = context;
    }

    /**
     * Holds the query pairs for the next fetchPage request. fetchPage clears and refills it on
     * each call, and appendParams then reads it. The map belongs to the instance, not to the call.
     */
    private Map params = new HashMap();

    /**
     * Reassigned by postForm and postJson to the client of the latest post. openStream and
     * fetchText use a local client instead.
     */
    private ProxyHttpClient httpClient;
    /**
     * Sent on GET requests and JSON posts so the server may compress its reply.
     */
    private static final Header acceptEncodingHeader
            = new BasicHeader("Accept-Encoding", "gzip");
    /**
     * Added only to JSON posts, to declare the posted body as gzip.
     */
    private static final Header contentEncodingHeader
            = new BasicHeader("Content-Encoding", "gzip");

    /**
     * Holds one client per type code, shared process-wide. The Context passed when a type is first
     * created stays inside that client.
     */
    private static HashMap clientCache = new HashMap();

    /**
     * Returns the cached client for type, or builds, caches and returns a new one for codes 0, 1,
     * 2, 3, 100 and 102. For example, create(1, ctx) yields a BackupClient, and a later create(1,
     * other) returns that same object and ignores other. Any other code returns null and caches
     * nothing.
     */
    public static BaseApiClient create(int type, Context context) {
        BaseApiClient client = null;
        if (clientCache != null && clientCache.containsKey(type)) {
            client = (BaseApiClient) clientCache.get(type);
        } else {
            switch (type) {
                case 0:
                    client = new ContactQueryClient(context);
                    clientCache.put(type, client);
                    break;
                case 1:
                    client = new BackupClient(context);
                    clientCache.put(type, client);
                    break;
                case 2:
                    client = new ContactsBackupClient(context);
                    clientCache.put(type, client);
                    break;
                case 3:
                    client = new RestoreClient(context);
                    clientCache.put(type, client);
                    break;
                case 100:
                    client = new SlotBackupClient(context);
                    clientCache.put(type, client);
                    break;
                case 102:
                    client = new ProfileClient(context);
                    clientCache.put(type, client);
                    break;
            }
        }

        return client;
    }

    /**
     * Sends a GET and reads the record total from the parsed reply. Status 0 gives the RecordCount
     * total, or -1 when the reply has no RecordCount. Status -2 clears the stored account and
     * throws SessionExpiredException, and -9999 throws SyncException. Any other status returns -2.
     * A failed request hands a null body to ServerResponse.
     */
    protected int queryCount(String url) throws SyncException {
        String content = fetchText(url);
        ServerResponse response = new ServerResponse(
                content, 14);
        int resultCode = response.getStatusCode();
        int count = -2;
        if (resultCode == 0) {
            RecordCount resultObj = response.getContent().getRecordCount();
            count = resultObj == null ? -1 : resultObj.getTotalRecNum();
        } else if (resultCode == -2) {
            // Session expired.
            // Clear account cache.
            String authToken = SettingsUtils.getAuthToken(appContext);
            SettingsUtils.clearAccount(appContext, authToken);
            throw new SessionExpiredException(this);
        } else if (resultCode == -9999) {
            throw new SyncException(this);
        }

        return count;
    }

    /**
     * Follows the same status rules as queryCount, but on status 0 it returns the reply's
     * totalCount field directly. -2 is returned for any status other than 0, -2 and -9999.
     */
    protected int queryTotal(String url) throws SyncException {
        String content = fetchText(url);
        ServerResponse response = new ServerResponse(content, 14);
        int resultCode = response.getStatusCode();
        int total = -2;
        if (resultCode == 0) {
            total = response.getContent().totalCount;
        } else if (resultCode == -2) {
            // Session expired.
            // Clear account cache.
            String authToken = SettingsUtils.getAuthToken(appContext);
            SettingsUtils.clearAccount(appContext, authToken);
            throw new SessionExpiredException(this);
        } else if (resultCode == -9999) {
            throw new SyncException(this);
        }

        return total;
    }

    /**
     * Fills params with the paging query and sends a GET. ver is always set; to_ver is set only
     * when toVersion is 0 or more, so passing -1 leaves it out. rn is fixed at 1000, and page is
     * added only when non-null. For example, ver 5, toVersion -1 and page null add just ver=5 and
     * rn=1000, in HashMap order. Returns null if the request fails.
     */
    protected String fetchPage(String url, int fromVersion, int toVersion, String page) {
        params.clear();
        params.put("ver", String.valueOf(fromVersion));
        if (toVersion > -1) {
            params.put("to_ver", String.valueOf(toVersion));
        }
        params.put("rn", "1000");
        if (page != null) {
            params.put("page", page);
        }

        String result = fetchText(appendParams(url));

        return result;
    }

    /**
     * Posts the values joined by commas as a single form field.
     */
    public String postValues(String url, String name, ArrayList values) {
        // A null or empty list returns null and sends nothing.
        if (values == null) return null;
        int count = values.size();
        if (count == 0) return null;
        // Each element is cast to String, so a non-String element throws ClassCastException.
        // Example: the list a, b, c becomes the single value a,b,c.
        StringBuilder sb = new StringBuilder("");
        sb.append((String) values.get(0));
        for (int i = 1; i < count; i++) {
            sb.append(",").append((String) values.get(i));
        }
        String valueString = sb.toString();
        ArrayList nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair(name, valueString));
        String result = postForm(url, nameValuePairs);
        return result;
    }

    /**
     * Form-encodes label as UTF-8 for use as a query value, so "my label" becomes my+label. A null
     * label returns null.
     */
    public String encodeLabel(String label) {
        if (label == null) {
            return null;
        }
        ArrayList nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("label", label));
        // Strip the leading "label=" from the encoded pair
        return URLEncodedUtils.format(nameValuePairs, "UTF-8").substring(6);
    }

    /**
     * Reads the whole stream with the platform default charset and drops line breaks, because
     * readLine strips them. On an IOException it logs and returns whatever was read so far.
     * Closing the reader also closes is.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException ex) {
            Log.e("PIMConnector", ex.toString());
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
                Log.e("PIMConnector", ex.toString());
            }
        }
        return sb.toString();
    }

    private String appendParams(String url) {
        if (params == null) return url;

        StringBuilder pb = new StringBuilder("");
        Set keySet = params.keySet();
        for (Iterator ite = params.entrySet().iterator(); ite.hasNext();) {
            Map.Entry me = (Map.Entry) ite.next();
            pb.append("&").append(me.getKey()).append("=").append(me.getValue());
        }
        String paramsStr = pb.toString();
        if (url.indexOf("?") <= 0 && !paramsStr.equals("")) {
            paramsStr = paramsStr.replaceFirst("&", "?");
        }
        return url + paramsStr;
    }

    /**
     * Appends session id(SID). If not found, throw exception
     *
     * @param url
     * @return appended url
     * @throws NoSessionException On no SID exists in current cache
     */
    protected synchronized String appendSid(String url, int times) throws NoSessionException {
        // The sid value is the stored auth token. It starts the query with ? unless url already
        // has one, so it can safely be the first pair appended.
        String sid = SettingsUtils.getAuthToken(appContext);
        if (sid == null) {
            throw new NoSessionException(this);
        }

        StringBuilder pb = new StringBuilder("");
        if (url.contains("?")) {
            pb.append("&").append("sid").append("=").append(sid);
        } else {
            pb.append("?").append("sid").append("=").append(sid);
        }
        return url + pb.toString();
    }

    /**
     * Adds the Uri-encoded access token as devicekey, always joined with &. Callers therefore call
     * appendSid first to supply the ?. Uri.encode escapes characters such as + and / in the token.
     */
    protected String appendDeviceKey(String url)
            throws DeviceKeyException {
        String deviceKey = SettingsUtils.getAccessToken(appContext);
        deviceKey = Uri.encode(deviceKey);
        if (deviceKey == null) {
            throw new DeviceKeyException(this);
        }

        StringBuilder pb = new StringBuilder("");
        pb.append("&").append("devicekey").append("=").append(deviceKey);
        return url + pb.toString();
    }

    /**
     * Posts nameValuePairs as a URL-encoded form and returns the body read through readStream.
     * IllegalStateException and IOException are logged and give null. The finally shuts the
     * connection manager down only after the body has been read.
     */
    private String postForm(String url, ArrayList nameValuePairs) {
        HttpPost httpRequest = new HttpPost(url);
        httpClient = new ProxyHttpClient(appContext);
        try {
            HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
            httpRequest.setEntity(httpEntity);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            InputStream content = httpResponse.getEntity().getContent();

            String result = readStream(content);

            return result;
        } catch (IllegalStateException ex) {
            Log.e("PIMConnector", ex.toString());
        } catch (IOException ex) {
            Log.e("PIMConnector", ex.toString());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Posts the JSON text as a gzip body and returns the reply text, decoded through HttpUtils
     * when the reply's Content-Encoding lists gzip. Returns null on IllegalStateException or
     * IOException, and the connection manager is shut down in finally after reading. json.toString
     * runs before the try, so json must be non-null.
     */
    String postJson(String url, JSONObject json) {
        HttpPost httpRequest = new HttpPost(url);
        httpRequest.addHeader(acceptEncodingHeader);
        httpRequest.addHeader(contentEncodingHeader);
        httpClient = new ProxyHttpClient(appContext);
        String jsonString = json.toString();
        try {
            byte[] value = HttpUtils.gzipCompress(jsonString);
            ByteArrayEntity httpEntity = new ByteArrayEntity(value);
            httpRequest.setEntity(httpEntity);

            HttpResponse httpResponse = httpClient.execute(httpRequest);
            HttpEntity entity = httpResponse.getEntity();
            InputStream content = null;
            Header contentEncoding = entity.getContentEncoding();
            if (HttpUtils.hasHeaderElement(contentEncoding, "gzip")) {
                content = HttpUtils.openDecodedStream(entity);
            } else {
                content = entity.getContent();
            }

            String result = readStream(content);

            return result;
        } catch (IllegalStateException ex) {
            Log.e("PIMConnector", ex.toString());
        } catch (IOException ex) {
            Log.e("PIMConnector", ex.toString());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }

    /**
     * Returns the body stream still open, and the caller must close it. It returns null on any
     * failure. The connection manager is shut down only on failure, because the stream reads from
     * the live connection.
     */
    public InputStream openStream(String url) {
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader(acceptEncodingHeader);
        ProxyHttpClient httpClient = new ProxyHttpClient(appContext);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();

            InputStream ins;
            Header contentEncoding = entity.getContentEncoding();
            // Uses the same gzip check as fetchText, so the caller receives already decoded bytes.
            if (HttpUtils.hasHeaderElement(contentEncoding, "gzip")) {
                ins = HttpUtils.openDecodedStream(entity);
            } else {
                ins = entity.getContent();
            }

            return ins;
        } catch (ClientProtocolException ex) {
            Log.e("PIMConnector", ex.toString());
        } catch (IOException ex) {
            Log.e("PIMConnector", ex.toString());
        } catch (Exception ex) {
            Log.e("PIMConnector", ex.toString());
        }
        httpClient.getConnectionManager().shutdown();
        return null;
    }

    /**
     * GETs url and returns the whole body as one string with line breaks removed, decoding gzip
     * when the response declares it. Any exception is logged and yields null. The status line is
     * not checked, so an HTTP error still returns its body text.
     */
    public String fetchText(String url) {
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader(acceptEncodingHeader);
        ProxyHttpClient httpClient = new ProxyHttpClient(appContext);
        String result = null;
        BufferedReader reader = null;
        InputStream ins = null;
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            Header contentEncoding = entity.getContentEncoding();

            if (HttpUtils.hasHeaderElement(contentEncoding, "gzip")) {
                ins = HttpUtils.openDecodedStream(entity);
            } else {
                ins = entity.getContent();
            }

            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(ins));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString();
        } catch (ClientProtocolException ex) {
            Log.e("PIMConnector", ex.toString());
            result = null;
        } catch (IOException ex) {
            Log.e("PIMConnector", ex.toString());
            result = null;
        } catch (Exception ex) {
            Log.e("PIMConnector", ex.toString());
            result = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {

                }
            }
            // Closed on its own as well, because the reader may never have been created.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException ex) {

                }
            }
            // Shut down only after the body is read and closed, since the stream depends on the
            // connection.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }
}
