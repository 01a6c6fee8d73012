package com.daldato.contacts.mms;

import android.app.Activity;

/**
 * A status text for the compose screen, shown as a toast when run.
 */
class ToastMessage implements Runnable {
    final Activity context;
    final String message;

    ToastMessage(Activity context, int messageRes) {
        this.context = context;
        this.message = context.getString(messageRes);
    }

    @Override
    public void run() {
        new ToastMessageRunnable(this).run();
    }
}
