/*
 * On each content change, when the "key_enable_sms_change" preference is on, queues a new
 * ServerSyncTask built around this observer on a BoundedTaskQueue created with the argument 1.
 */
package com.daldato.contacts.sync;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.daldato.contacts.util.SettingsUtils;

class SmsObserver extends ContentObserver {

    Context context;
    private BoundedTaskQueue queue;

    public SmsObserver(Context context) {
        super(new Handler());
        this.context = context;
        this.queue = new BoundedTaskQueue(1);
    }

    @Override
    public void onChange(boolean selfChange) {
        // The preference defaults to off and is read on every change, so toggling it takes effect
        // without registering the observer again.
        if (SettingsUtils.getBooleanPref(context, "key_enable_sms_change", false)) {
            queue.add(new ServerSyncTask(this));
        }
    }
}
