/*
 * Sends a heartbeat through its MessagePoller when no activity has been recorded for intervalMs,
 * sleeping until that gap could next be reached. It stops when the poller stops, when the poller's
 * thread is no longer the watched one, or on interrupt.
 */
package com.daldato.dc2dm;

class HeartbeatTask implements Runnable {
    final MessagePoller owner;
    private final long intervalMs;
    private Thread watchedThread;
    
    public HeartbeatTask(MessagePoller owner, long intervalMs) {
        this.owner = owner;
        this.intervalMs = intervalMs;
    }
    
    protected void setWatchedThread(Thread watchedThread) {
        this.watchedThread = watchedThread;
    }
    
    @Override
    public void run() {
        try {
            // An interrupt during this first 30-second wait is dropped.
            Thread.sleep(30000);
        } catch (InterruptedException e) {
        }

        long sleep = intervalMs;

        while (!owner.stopped && owner.thread == watchedThread
                && !Thread.currentThread().isInterrupted()) {

            long diff = System.currentTimeMillis() - owner.lastActivity;
            if (diff >= sleep) {
                owner.sendHeartbeat(null);
                sleep = intervalMs;
            } else {
                // For example, with intervalMs 60000 and last activity 20000 ms ago, sleep becomes
                // 40000; by then the gap is about 60000, so a heartbeat is sent.
                sleep = intervalMs
                        - (System.currentTimeMillis() - owner.lastActivity);
            }

            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
