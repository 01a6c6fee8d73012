/*
 * Fake progress driver used while a backup or restore runs. The constructor resets the activity's
 * shared restoreType and restoreCount and picks a step per type. The background loop then adds
 * that step on each tick, caps the count when restoreType is set, and posts it to
 * activity.handler. Types 0 to 2 post message 203, and type 9 posts message 4 with a Bundle. The
 * loop stops on cancel or on any exception, resetting restoreCount to 0 in both cases.
 */
package com.daldato.sync.backup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

/**
 * Simulated progress: adds step to activity.restoreCount once a second and posts it to
 * activity.handler until cancelled.
 */
public class ProgressTask extends AsyncTask<Void, Void, Void> {

    final BackupAndRestoreActivity activity;

    /**
     * Cleared only when isCancelled() is seen after a tick.
     */
    private boolean running = true;
    private int taskType = -1;
    /**
     * This default is used by type 9 and by any type not named in the switch.
     */
    private int step = 5;
    private int total = 100;

    public ProgressTask(BackupAndRestoreActivity context, int type) {
        activity = context;
        taskType = type;
        // Resets state held by the activity itself, so creating a task restarts the shared count
        // at 0.
        activity.restoreType = -1;
        activity.restoreCount = 0;
        // Step per tick by type. Type 9 keeps the default step of 5 and caps the count at 99.
        // Other types leave restoreType at -1, meaning no cap.
        switch (type) {
        case 0:
            // Type 0 has no cap, so the count runs 19, 38, 57, 76, 95, 114 and keeps rising.
            step = 19;
            break;
        case 1:
            step = 40;
            break;
        case 2:
            step = 20;
            break;
        case 9:
            activity.restoreType = 99;
            break;
        }
    }

    @Override
    protected Void doInBackground(Void ... params) {
        return runProgress(params);
    }

    protected Void runProgress(Void ... params) {
        try {
            // With no handler at the start, the task returns at once and posts nothing.
            if (activity.handler != null) {
                while (running) {
                    activity.restoreCount += step;
                    // For type 9 the count goes 90, 95, then 100 is clamped to 99, where it stays.
                    if (activity.restoreType != -1 &&
                            activity.restoreCount > activity.restoreType) {
                        activity.restoreCount = activity.restoreType;
                    }
                    Message msg = new Message();
                    switch (taskType) {
                    case 0:
                    case 1:
                    case 2:
                        msg.what = 203;
                        msg.arg1 = taskType;
                        msg.arg2 = activity.restoreCount;
                        break;
                    case 9:
                        Bundle data = new Bundle();
                        msg.what = 4;
                        data.putInt("progress_current", activity.restoreCount);
                        // The total is fixed at 100, so the receiver sees at most 99 of 100.
                        data.putInt("progress_total", 100);
                        data.putInt("progress_type", 9);
                        msg.setData(data);
                        break;
                    }
                    activity.handler.sendMessage(msg);
                    Thread.sleep(1000);

                    // Cancellation is noticed only after the sleep, so one more message can follow
                    // a call to cancel().
                    if (isCancelled()) {
                        activity.restoreCount = 0;
                        running = false;
                    }
                }
            }
        } catch (Exception ignore) {
            // A sleep interrupted by cancel(true) lands here and also resets the count.
            activity.restoreCount = 0;
        }

        return null;
    }

}
