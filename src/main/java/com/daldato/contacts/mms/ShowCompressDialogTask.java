/*
 * Runnable that sets up and shows the compressing progress dialog with a title and a message. It
 * makes the dialog non-cancelable, so the user cannot dismiss it while compression runs.
 */
package com.daldato.contacts.mms;

import android.app.ProgressDialog;
import android.content.Context;

import com.daldato.contacts.R;

final class ShowCompressDialogTask implements Runnable {
  final Context context;
  final ProgressDialog dialog;

  ShowCompressDialogTask(ProgressDialog dialog, Context context) {
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  public void run() {
    /* Show the progress dialog */
    dialog.setTitle(R.string.menu_hint);
    dialog.setMessage(context.getResources().getString(R.string.compressing));
    dialog.setCancelable(false);
    dialog.show();
  }
}
