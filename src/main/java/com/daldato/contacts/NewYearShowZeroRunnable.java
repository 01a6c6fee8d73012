/*
 * Holds the receiver and context, so that a call to sendBlessingSms with greeting index 0 can be
 * run later by whoever runs this.
 */
package com.daldato.contacts;

import android.content.Context;

/**
 * Puts greeting number 0 into the inbox.
 */
class NewYearShowZeroRunnable implements Runnable {
    final NewYearReceiver receiver;
    final Context context;

    NewYearShowZeroRunnable(NewYearReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        receiver.sendBlessingSms(context, 0);
    }
}
