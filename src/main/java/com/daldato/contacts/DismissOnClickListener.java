/*
 * Closes the update prompt first, then asks the UpdateManager obtained for this activity to start
 * downloading the offered version.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.appupdate.UpdateManager;

/**
 * "Download" in the update prompt: downloads the version offered.
 */
class DismissOnClickListener implements DialogInterface.OnClickListener {
    final DialtactsActivity activity;

    DismissOnClickListener(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateManager.getInstance(activity).downloadUpdate();
    }
}
