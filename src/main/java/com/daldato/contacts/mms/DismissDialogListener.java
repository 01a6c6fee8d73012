/*
 * Dialog button handler that dismisses the dialog only for the positive button and ignores every
 * other button.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      dialog.dismiss();
      break;
    default:
      break;
    }
  }
}
