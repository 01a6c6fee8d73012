package com.daldato.contacts.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the task that DelayedTaskScheduler posts (message 1) and notes when it ran.
 */
class SchedulerHandler extends Handler {
    private final DelayedTaskScheduler scheduler;

    SchedulerHandler(DelayedTaskScheduler scheduler) {
        super(Looper.getMainLooper());
        this.scheduler = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            scheduler.lastSendTime = System.currentTimeMillis();
            ((ValueHolder) msg.obj).notifyCallback();
        }
    }
}
