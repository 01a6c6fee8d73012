package com.daldato.contacts.mms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a status message as a toast on the main thread, wherever it is run.
 */
class DeliveryToastRunnable implements Runnable {
    final Context context;
    private final String message;

    DeliveryToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));
    }
}
