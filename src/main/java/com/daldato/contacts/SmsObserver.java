package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the conversations while the launcher is in front (registered in onResume, dropped in
 * onPause).
 */
class SmsObserver extends ContentObserver {
    final DialtactsActivity activity;

    SmsObserver(DialtactsActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }
}
