/*
 * Runs each pairing request on a new thread. It builds the request from the model's payload and
 * the criteria, posts it with a blocking HTTP call, and decodes each match through the
 * PayloadDecoder. It then posts the outcome to the main looper. post opens the url stored by
 * setUrl. I/O failures become NETWORK and unreadable JSON becomes RESPONSE.
 */
package com.daldato.iap;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs over HTTP: posts {"payload":{...},"criteria":{...}} to the server, which holds it until
 * a peer with matching criteria posts too, and answers {"matches":[payload, ...]} (empty when no
 * peer came in time).
 */
public class IapClient implements PairingClient {
    /**
     * Bound to the main looper so both callbacks run on the main thread.
     */
    private final Handler mainHandler;

    private String url;

    public IapClient(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void pair(final PairingModel model, final JSONObject criteria,
            final PayloadDecoder decoder, final PairingCallback callback) {
        new Thread("IapClient") {
            @Override
            public void run() {
                // Holds either the decoded List or an ErrorType; the main-thread runnable tells
                // them apart with instanceof.
                Object result;
                try {
                    JSONObject request = new JSONObject();
                    // The payload text is parsed back into an object so it nests as JSON rather
                    // than as a quoted string; a payload that is not a JSON object fails here as
                    // RESPONSE.
                    request.put("payload", new JSONObject(model.getPayload().serialize()));
                    request.put("criteria", criteria);
                    // A reply without a matches array also throws JSONException and so counts as
                    // RESPONSE.
                    JSONArray matches = new JSONObject(post(request.toString())).getJSONArray("matches");
                    List<PairingModel> models = new ArrayList<PairingModel>();
                    for (int i = 0; i < matches.length(); i++) {
                        models.add(new PairingModel(decoder.decode(matches.getJSONObject(i))));
                    }
                    result = models;
                } catch (IOException e) {
                    IapLog.log("IapClient", Log.WARN, e);
                    result = ErrorType.NETWORK;
                } catch (JSONException e) {
                    IapLog.log("IapClient", Log.WARN, e);
                    result = ErrorType.RESPONSE;
                }
                // Copied into a final local so the anonymous runnable can capture it.
                final Object done = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done instanceof ErrorType) {
                            callback.onError((ErrorType) done);
                        } else {
                            callback.onSuccess(done);
                        }
                    }
                });
            }
        }.start();
    }

    private String post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
