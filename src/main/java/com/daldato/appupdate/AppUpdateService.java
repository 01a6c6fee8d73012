package com.daldato.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Runs the scheduled update check (and one after a new version has been installed). */
public class AppUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateManager.getInstance(this).checkUpdate((UpdateCallback) null);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
