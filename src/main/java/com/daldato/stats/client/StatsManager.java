package com.daldato.stats.client;

import android.content.Context;

import org.json.JSONObject;

/**
 * The daily alive report: tells the stats server that this install is still in use.
 */
public class StatsManager {
    private static StatsManager instance;

    private final Context context;

    private StatsManager(Context context) {
        this.context = context;
    }

    public static synchronized StatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void reportAlive() {
        com.daldato.stats.core.StatsManager.getInstance(context).send("alive", new JSONObject());
    }
}
