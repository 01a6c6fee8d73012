/*
 * Holds the receiver and context, so that a call to sendBlessingSms with greeting index 1 can be
 * run later by whoever runs this.
 */
package com.daldato.contacts;

import android.content.Context;

/**
 * Puts greeting number 1 into the inbox.
 */
class NewYearShowOneRunnable implements Runnable {
    final NewYearReceiver receiver;
    final Context context;

    NewYearShowOneRunnable(NewYearReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        receiver.sendBlessingSms(context, 1);
    }
}
