package com.daldato.appupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The app's self-update: checks the update server for a newer version, keeps what it offers,
 * downloads its package (DownloadService) and prompts to install it. The server answers a GET with
 * the package, the installed version_code, and the device id and channel when known, by a JSON
 * object: the newest version's version_code, version_name, description, priority and url.
 */
public class UpdateManager {
    private static UpdateManager instance;

    final Context context;
    private UpdateInfo latest;
    private UpdateInfo downloaded;
    AppUpdateListener downloadListener;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Kept, so that checks made by the alarm find the server too. */
    public void setServerUrl(URL url) {
        PrefUtils.getPrefs(context).edit().putString("server-url", url.toString()).commit();
    }

    String getServerUrl() {
        return PrefUtils.getPrefs(context).getString("server-url", null);
    }

    /** Checks in the background; without a callback a new version is announced by a broadcast. */
    public void checkUpdate(UpdateCallback callback) {
        checkUpdate(callback, new UpdateRequest(null, null));
    }

    public void checkUpdate(UpdateCallback callback, UpdateRequest request) {
        new Thread(new UpdateTask(this, request, callback, false)).start();
    }

    /** Checks and downloads a newer version; the install prompt follows the download. */
    public void checkUpdate(AppUpdateListener listener) {
        new Thread(new UpdateTask(this, new UpdateRequest(null, null), listener, true)).start();
    }

    /** A daily check by AppUpdateService, the first a day after the last check, or now. */
    public void scheduleUpdateCheck() {
        long next = Math.max(System.currentTimeMillis(),
                PrefUtils.getPrefs(context).getLong("last-check-time", 0L) + AlarmManager.INTERVAL_DAY);
        PendingIntent check = PendingIntent.getService(context, 0,
                new Intent(context, AppUpdateService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC,
                next, AlarmManager.INTERVAL_DAY, check);
    }

    public synchronized void loadSavedUpdateInfo() {
        SharedPreferences prefs = PrefUtils.getPrefs(context);
        latest = parse(prefs.getString("latest", null));
        downloaded = parse(prefs.getString("downloaded", null));
    }

    public synchronized UpdateInfo getLatestUpdateInfo() {
        return latest;
    }

    public synchronized UpdateInfo getDownloadedUpdateInfo() {
        return downloaded;
    }

    /** Downloads the latest version offered. */
    public void downloadUpdate() {
        startDownload(null);
    }

    /** The system's install prompt for the downloaded package. */
    public void installUpdate() {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(getPackageFile()), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void startDownload(AppUpdateListener listener) {
        downloadListener = listener;
        if (listener != null) {
            listener.onDownloadStart();
        }
        context.startService(new Intent(context, DownloadService.class));
    }

    File getPackageFile() {
        return new File(context.getExternalFilesDir(null), "update.apk");
    }

    int getInstalledVersion() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /** Keeps the server's answer of a newer version, or forgets the offered and downloaded ones. */
    synchronized void setLatest(JSONObject answer) {
        latest = answer == null ? null : parse(answer);
        SharedPreferences.Editor editor = PrefUtils.getPrefs(context).edit()
                .putLong("last-check-time", System.currentTimeMillis());
        if (answer == null) {
            downloaded = null;
            editor.remove("latest").remove("downloaded");
        } else {
            editor.putString("latest", answer.toString());
        }
        editor.commit();
    }

    synchronized void setDownloaded() {
        downloaded = latest;
        PrefUtils.getPrefs(context).edit()
                .putString("downloaded", PrefUtils.getPrefs(context).getString("latest", null)).commit();
    }

    static UpdateInfo parse(String json) {
        try {
            return json == null ? null : parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    static UpdateInfo parse(JSONObject json) {
        UpdateInfo info = new UpdateInfo();
        info.versionCode = json.optInt("version_code");
        info.versionName = json.optString("version_name");
        info.description = json.optString("description");
        info.url = json.optString("url");
        return info;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
