/*
 * Service that, on a STAT_USAGE start request, runs UsageSummaryTask on one low-priority
 * background thread and interrupts that thread when the service is destroyed; it does not support
 * binding.
 */
package com.daldato.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.ContactsContract.Contacts;

public class UsageStatService extends Service {
    static final String[] statKeys = new String[] {
            "st", "d1", "d2", "d3"
    };
    /**
     * Column order matters: the trailing numbers are the cursor indexes of each column.
     */
    static final String[] contactProjection = new String[] {
            Contacts._ID, // 0
            Contacts.LOOKUP_KEY, // 1
            Contacts.PHOTO_ID, // 2
            Contacts.DISPLAY_NAME_PRIMARY, // 3
            Contacts.STARRED, // 4
    };
    static final String[] idProjection = new String[] {
            Contacts._ID
    };

    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("com.daldato.contacts.intent.STAT_USAGE".equals(action)
                && (worker == null || Thread.State.TERMINATED.equals(worker.getState()))) {
            worker = new Thread(new UsageSummaryTask(this));
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        super.onDestroy();
    }

}
