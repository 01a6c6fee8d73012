/*
 * Negative-button handler for the dialog built by QueryBindedPhoneTask; it only dismisses the
 * dialog.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final QueryBindedPhoneTask task;

    CancelDialogListener(QueryBindedPhoneTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
