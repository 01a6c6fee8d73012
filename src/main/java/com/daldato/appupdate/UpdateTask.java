/*
 * Checks once on the thread that UpdateManager starts. It reads the installed version code,
 * queries the server URL saved in preferences and compares the answer's version_code with the
 * installed one. setLatest records the outcome first: it either keeps the answer or clears both
 * the offered and the downloaded versions. Only then does the callback, the download or the
 * broadcast follow.
 */
package com.daldato.appupdate;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * One update check: asks the server for a version newer than the installed one and hands the
 * answer to the callback. Without a callback, a plain check announces a new version with the
 * NEW_UPDATE broadcast; a check made to update downloads it.
 */
public class UpdateTask implements Runnable {
    private final UpdateManager manager;
    private final UpdateRequest request;
    private final UpdateCallback callback;
    /**
     * True only for checks from checkUpdate(AppUpdateListener), so the cast in run then meets an
     * AppUpdateListener or null.
     */
    private final boolean download;

    UpdateTask(UpdateManager manager, UpdateRequest request, UpdateCallback callback, boolean download) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
        this.download = download;
    }

    public void run() {
        JSONObject answer;
        int installed;
        try {
            installed = manager.getInstalledVersion();
            Uri.Builder uri = Uri.parse(manager.getServerUrl()).buildUpon()
                    .appendQueryParameter("package", manager.context.getPackageName())
                    .appendQueryParameter("version_code", String.valueOf(installed));
            request.appendTo(uri);
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONObject(new String(UpdateManager.readAll(in), "UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("UpdateTask", "update check failed", e);
            // Any failure, including an answer that is not JSON, leaves the stored versions
            // untouched and only reports onError.
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        UpdateInfo info = UpdateManager.parse(answer);
        // Equal codes mean no update: with 42 installed, an answer of 42 clears the offer and 43
        // keeps it. A missing version_code reads as 0.
        if (info.versionCode <= installed) {
            manager.setLatest(null);
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }
        manager.setLatest(answer);
        int priority = answer.optInt("priority");
        if (callback != null) {
            // extras is always an empty map here.
            callback.onNewVersion(info.versionCode, info.versionName, info.description, priority,
                    new HashMap<String, String>());
        }
        if (download) {
            manager.startDownload((AppUpdateListener) callback);
        } else if (callback == null) {
            // setPackage limits the broadcast to this app's own receivers.
            manager.context.sendBroadcast(new Intent("com.daldato.appupdate.intent.NEW_UPDATE")
                    .setPackage(manager.context.getPackageName()).putExtra("update-pri", priority));
        }
    }
}
