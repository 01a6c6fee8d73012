package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.appupdate.UpdateManager;

/**
 * "Install" in the install prompt: opens the system's install screen for the downloaded version.
 */
class DismissUpdateListener implements DialogInterface.OnClickListener {
    final DialtactsActivity activity;

    DismissUpdateListener(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateManager.getInstance(activity).installUpdate();
    }
}
