/*
 * Shows the stored message as a short toast, using the context held by the host
 * DeliveryToastRunnable at the moment it runs.
 */
package com.daldato.contacts.mms;

import android.widget.Toast;

// show toast runnable
class ToastRunnable implements Runnable {

    final String message;
    final DeliveryToastRunnable host;

    ToastRunnable(DeliveryToastRunnable host, String in) {
        this.host = host;
        this.message = in;
    }

    @Override
    public void run() {
        Toast.makeText(host.context, message, Toast.LENGTH_SHORT).show();
    }
}
