/*
 * Dismisses the dialog whose button was clicked, whichever button it was; no task is started and
 * nothing on the activity changes.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;

class RetrievePasswordDismissListener implements DialogInterface.OnClickListener {

    final RetrievePasswordActivity activity;

    RetrievePasswordDismissListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
