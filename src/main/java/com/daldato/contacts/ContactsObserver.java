package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the call log for the row of a call the listener flagged as missed, and has its ring
 * window written into that row by a CallDurationUpdateThread.
 */
class ContactsObserver extends ContentObserver {
    final MissedCallListener owner;
    final Object lock = new Object();
    private long ringStart;
    private long idleTime;

    ContactsObserver(MissedCallListener owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    void setWindow(long ringStart, long idleTime) {
        this.ringStart = ringStart;
        this.idleTime = idleTime;
    }

    @Override
    public void onChange(boolean selfChange) {
        new CallDurationUpdateThread(this, System.currentTimeMillis(), ringStart, idleTime).start();
    }
}
