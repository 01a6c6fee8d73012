package com.daldato.contacts.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daldato.dc2dm.PushClient;

/**
 * Registers this app with the push server (REGISTER_DC2DM, from the launcher and on sign-in) and
 * unregisters it on sign-out (UNREGISTER_DC2DM).
 */
public class PushManagerService extends Service {
    private static final String API_KEY = "contacts";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.daldato.contacts.intent.REGISTER_DC2DM".equals(action)) {
            PushClient.getInstance(this).register(API_KEY, getPackageName(), null);
        } else if ("com.daldato.contacts.intent.UNREGISTER_DC2DM".equals(action)) {
            PushClient.getInstance(this).unregister(getPackageName());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
