/*
 * Holds the receiver and context, so that a call to sendBlessingSms with greeting index 2 can be
 * run later by whoever runs this.
 */
package com.daldato.contacts;

import android.content.Context;

/**
 * Puts greeting number 2 into the inbox.
 */
class NewYearShowTwoRunnable implements Runnable {
    final NewYearReceiver receiver;
    final Context context;

    NewYearShowTwoRunnable(NewYearReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        receiver.sendBlessingSms(context, 2);
    }
}
