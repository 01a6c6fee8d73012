/*
 * Sends ad requests to a recommendation server as form-encoded HTTP POSTs and returns the response
 * body as one string. requestAd turns each map entry into a form pair, executePost posts the pairs
 * to the URL held in a static field, and readStream joins the response lines. setEnvironment
 * rewrites that static URL and the shared LogConfig.debug flag, so the change reaches every later
 * request from any instance.
 */
package com.daldato.advertise.client;

import android.content.Context;
import android.util.Log;

import com.daldato.advertise.util.LogConfig;
import com.daldato.sync.server.ProxyHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class AdServerConnector {
    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static AdServerConnector sInstance;

    /**
     * Non-final so setEnvironment can replace it, and read afresh on each requestAd call;
     * parameters travel in the POST body, not after the trailing "?".
     */
    private static String T1_SERVER_URL = "http://t1.dmz.adserver.example:8125/recommend/get?"; //DEV

    private static String mode = "dev";

    private static final String TAG = "ADServerConnector";

    /**
     * Replaced by a new client on every executePost call, so it only ever holds the most recent
     * one.
     */
    private ProxyHttpClient connection;

    private Context mContext;

    /**
     * Always returns the same object once it exists, whatever context is passed.
     */
    public static AdServerConnector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdServerConnector(context);
        }
        return sInstance;
    }

    /**
     * Public, so callers may also build separate instances; they still share the static URL.
     */
    public AdServerConnector(Context ctx) {
        mContext = ctx;
    }

    /**
     * Returns null when exInfo is null or the request fails; an empty map still sends a POST with
     * an empty body.
     */
    public String requestAd(HashMap exInfo) {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair basicNameValuePair;

        if (exInfo != null) {
            // Built only for the debug log, e.g. {a=1, b=2} gives "&a=1&b=2" in HashMap iteration
            // order, without the encoding the form entity applies.
            StringBuilder postString = new StringBuilder("");
            // Unchecked cast of a raw map: a key or value that is not a String throws
            // ClassCastException when it is read below.
            Set<Map.Entry<String, String>> set = exInfo.entrySet();
            Iterator<Map.Entry<String, String>> i = set.iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> exInfoItem = i.next();
                basicNameValuePair = new BasicNameValuePair(exInfoItem.getKey(),
                        exInfoItem.getValue());

                if (LogConfig.debug) {
                    Log.d(TAG, "  add parameter to get ad;   " + exInfoItem.getKey() + " :  "
                            + exInfoItem.getValue());
                }

                nameValuePairs.add(basicNameValuePair);
                postString.append("&" + exInfoItem.getKey() + "=" + exInfoItem.getValue());
            }
            if (LogConfig.debug) {
                Log.d(TAG, " show add:  " + postString.toString());

            }
            return executePost(T1_SERVER_URL, nameValuePairs);
        }
        return null;
    }

    private String executePost(String url, ArrayList<BasicNameValuePair> nameValuePairs) {

        if (LogConfig.debug) {
            Log.d(TAG, "mms pim check url: " + url);
        }

        HttpPost request = new HttpPost(url);

        connection = new ProxyHttpClient(mContext);
        try {
            // The entity constructor can throw UnsupportedEncodingException, which is an
            // IOException and is caught below.
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = connection.execute(request);
            // The status code is not checked, so an error page body is returned like any other
            // reply.
            String returnConnection = readStream(response.getEntity().getContent());

            if (LogConfig.debug) {
                Log.d(TAG, "PIM  show returnConnection : " + returnConnection);
            }

            connection.getConnectionManager().shutdown();
            return returnConnection;

        } catch (IllegalStateException e) {
            Log.e(TAG, e.toString());

        } catch (IOException e) {
            // Every failure is logged and falls through to null, the same result as a null map.
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Line terminators are dropped, so "a\nb" comes back as "ab"; if reading fails midway, the
     * text read so far is returned.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            try {
                // Closing the reader also closes the response stream beneath it.
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
        return sb.toString();
    }

    // Selects the server URL and debug logging for "dev", "test" or "prod"; other values are ignored.
    public static void setEnvironment(String env) {
        // A null env leaves the URL and logging flag unchanged.
        if (env != null) {
            if (env.equals("dev")) {
                T1_SERVER_URL = "http://t1.dmz.adserver.example:8125/recommend/get?";
                LogConfig.debug = true;
            } else if (env.equals("test")) {
                T1_SERVER_URL = "http://t1.dmz.adserver.example:8125/recommend/get?";
                LogConfig.debug = true;
            } else if (env.equals("prod")) {
                // Prod switches to HTTPS and turns off debug logging for all code that reads
                // LogConfig.debug.
                T1_SERVER_URL = "https://ak.adserver.example/rec/get?";
                LogConfig.debug = false;
            }
        }
    }

}
