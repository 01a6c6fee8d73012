package com.daldato.contacts.mms;

import android.widget.Toast;

/**
 * Shows the stored message as a short toast when run.
 */
class ToastMessageRunnable implements Runnable {
  final ToastMessage toast;

  ToastMessageRunnable(ToastMessage toast) {
    this.toast = toast;
  }

  @Override
  public void run() {
    Toast.makeText(toast.context, toast.message, Toast.LENGTH_SHORT).show();
  }
}
