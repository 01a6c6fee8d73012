/*
 * Runs GET and POST requests through HttpRequestWrapper and tallies counts and sizes in a static
 * SyncStats. Each request kind has one variant that uses the caller's DefaultHttpClient and one
 * that creates its own client and shuts its connection manager down afterward. A null or empty
 * response counts as a failure, and sizes are string lengths in characters.
 */
package com.daldato.contacts.sync;

import android.text.TextUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP请求辅助类，负责提供同步过程中联网请求辅助。
 */
public class HttpUtil {

    /**
     * Cumulative for the whole process; each request made through this class adds to it.
     */
    public static SyncStats stats = new SyncStats();

    /**
     * do http get and return the response text.
     *
     * @return response text, or null if the url is null.
     */

    public static final String httpGet(DefaultHttpClient httpClient, String url) {
        // A null url returns before any counter changes, so it never shows up in stats.
        if (url == null) {
            return null;
        }
        stats.getCount++;
        HttpGet get = new HttpGet(url);
        HttpRequestWrapper wrapper = new HttpRequestWrapper(get);

        String respText = wrapper.execute(httpClient);

        // Null or empty text counts as a failed GET; otherwise a 120-character reply adds 120 to
        // bytesReceived.
        if (TextUtils.isEmpty(respText)) {
            stats.getFailCount++;
        } else {
            stats.bytesReceived += respText.length();
        }
        return respText;
    }

    /**
     * The finally block shuts down the temporary client's connections even when the request
     * throws.
     */
    public static final String httpGet(String url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            return httpGet(httpClient, url);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * do http post and return the response text.
     *
     * @return response text, or null if the url is null.
     */
    public static final String httpPost(
            DefaultHttpClient httpClient, String url, String body) {
        if (url == null) {
            return null;
        }
        stats.postCount++;
        HttpPost post = new HttpPost(url);
        HttpRequestWrapper wrapper = new HttpRequestWrapper(post);
        wrapper.setBody(body);
        String respText = wrapper.execute(httpClient);

        // On failure the body length goes to postFailBytes instead of postBytes, so each posted
        // body is counted in exactly one of the two; a null body counts as 0.
        if (TextUtils.isEmpty(respText)) {
            stats.postFailCount++;
            stats.postFailBytes += body == null ? 0 : body.length();
        } else {
            stats.postBytes += body == null ? 0 : body.length();
            stats.bytesReceived += respText.length();
        }
        return respText;
    }

    public static final String httpPost(String url, String body) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            return httpPost(httpClient, url, body);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
