/*
 * Debounces tasks by posting each one as message 1 to a SchedulerHandler, replacing any message
 * still pending, so only the latest task is delivered. How long the task waits depends on how
 * recently markActivity was called and on lastSendTime.
 */
package com.daldato.contacts.sync;

import android.os.Handler;
import android.os.Message;

public class DelayedTaskScheduler {

    private final Handler handler = new SchedulerHandler(this);
    //initialDelay
    private long initialDelay;
    //maxInterval
    private long maxInterval;
    private long lastActivityTime;
    long lastSendTime;

    public DelayedTaskScheduler(long defaultDelay, long maxInterval) {
        this.initialDelay = defaultDelay;
        this.maxInterval = maxInterval;
        lastSendTime = 0;
        lastActivityTime = 0;
    }

    /**
     * 构造调度器对象.
     *
     */
    public DelayedTaskScheduler() {
        this(10 * 1000, 60 * 1000);
    }

    /**
     * 调度任务.
     */
    public void schedule(ValueHolder task) {
        // Dropping pending message 1 first keeps at most the newest task queued.
        handler.removeMessages(1);
        Message msg = Message.obtain(handler, 1, task);
        long now = System.currentTimeMillis();
        // Within 900000 ms (15 minutes) of markActivity, the task is posted at once. Otherwise it
        // waits initialDelay (10 s by default) if the last send is older than maxInterval (60 s by
        // default), or maxInterval if it is not.
        if (now - lastActivityTime < 900000L) {
            handler.sendMessage(msg);
        } else {
            if (now - lastSendTime > maxInterval) {
                handler.sendMessageDelayed(msg, initialDelay);
            } else {
                handler.sendMessageDelayed(msg, maxInterval);
            }
        }
    }

    public void markActivity() {
        lastActivityTime = System.currentTimeMillis();
    }
}
