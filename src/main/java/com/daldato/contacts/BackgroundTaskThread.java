package com.daldato.contacts;

import com.daldato.contacts.util.SimCardUtils;

/**
 * Started on each resume of the launcher: schedules the monthly usage report, or starts it when
 * it is due.
 */
class BackgroundTaskThread extends Thread {
    final DialtactsActivity activity;

    BackgroundTaskThread(DialtactsActivity activity) {
        this.activity = activity;
        setPriority(MIN_PRIORITY);
    }

    @Override
    public void run() {
        SimCardUtils.reportUsage(activity, false);
    }
}
