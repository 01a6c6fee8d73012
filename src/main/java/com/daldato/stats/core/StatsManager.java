package com.daldato.stats.core;

import android.content.Context;
import android.util.Log;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage statistics: events go to the stats server as JSON reports, one at a time in the real-time
 * mode, or kept and sent together when the session stops in the batch mode. A session runs from
 * start() to stop(), and stop() reports its length.
 */
public class StatsManager {
    public static final int MODE_REALTIME = 0;
    public static final int MODE_BATCH = 1;

    static final String SERVER_URL = "http://stats.appserver.example:9070/api/stats";
    private static final String TAG = "StatsManager";

    private static StatsManager instance;

    private final Context context;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private JSONArray pending = new JSONArray();
    private int mode = MODE_REALTIME;
    private long startTime;

    private StatsManager(Context context) {
        this.context = context;
    }

    public static synchronized StatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatsManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
    }

    /** Ends the session: sends its length and the events still kept. */
    public synchronized void stop() {
        if (startTime == 0) {
            return;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("duration", System.currentTimeMillis() - startTime);
            report.put("events", pending);
        } catch (JSONException e) {
            return;
        }
        pending = new JSONArray();
        startTime = 0;
        send("session", report);
    }

    /** Records that the feature {@code key} was used {@code count} times, with its properties. */
    public synchronized void reportEvent(String key, int count, int type, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("key", key).put("count", count).put("type", type)
                    .put("time", System.currentTimeMillis()).put("props", properties);
        } catch (JSONException e) {
            return;
        }
        if (mode == MODE_BATCH && startTime != 0) {
            pending.put(event);
        } else {
            send("event", event);
        }
    }

    /** Posts a report of the given kind, with this package and version, in the background. */
    public void send(String kind, final JSONObject report) {
        try {
            report.put("kind", kind).put("package", context.getPackageName()).put("version",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            Log.w(TAG, "report", e);
        }
        sender.execute(new Runnable() {
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpPost post = new HttpPost(SERVER_URL);
                    post.setEntity(new StringEntity(report.toString(), "UTF-8"));
                    client.execute(post).getEntity().consumeContent();
                } catch (Exception e) {
                    Log.w(TAG, "send failed", e);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });
    }
}
