package com.daldato.contacts;

import android.content.DialogInterface;

/**
 * "Cancel" in the install prompt: closes it; unlike the update prompt, it is offered again on the
 * next start.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final DialtactsActivity activity;

    DismissClickListener(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
