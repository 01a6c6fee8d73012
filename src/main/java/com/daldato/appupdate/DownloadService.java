/*
 * Each start runs download on its own thread. The outcome is recorded in the package file, the
 * re-download flag and UpdateManager's download listener.
 */
package com.daldato.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package of the latest version offered (also on DOWNLOAD_RETRY, after a failed
 * download once the network is back), checks it with ApkUpgradeChecker and prompts to install it.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread() {
            public void run() {
                download();
                // stopSelf with this start id stops the service only if no later start has
                // arrived, so overlapping starts each get to finish.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    void download() {
        UpdateManager manager = UpdateManager.getInstance(this);
        // Reloads from preferences, so a start in a fresh process still finds the saved offer;
        // with no offer there is nothing to fetch.
        manager.loadSavedUpdateInfo();
        UpdateInfo info = manager.getLatestUpdateInfo();
        if (info == null) {
            return;
        }
        File file = manager.getPackageFile();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // readAll buffers the whole package in memory before the file is written.
                out.write(UpdateManager.readAll(in));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("DownloadService", "download failed", e);
            // Marks the download for a retry; the next successful download clears the flag.
            PrefUtils.putBoolean(this, "pref-need-redownload", true);
            cancel(manager);
            return;
        }
        PrefUtils.putBoolean(this, "pref-need-redownload", false);
        // Only result 0 counts as a good package; any other result deletes the file, so it is
        // never offered for install.
        if (ApkUpgradeChecker.checkUpgrade(this, file.getPath()) == 0) {
            manager.setDownloaded();
            manager.installUpdate();
        } else {
            file.delete();
            cancel(manager);
        }
    }

    private void cancel(UpdateManager manager) {
        if (manager.downloadListener != null) {
            manager.downloadListener.onDownloadCancel();
        }
    }
}
