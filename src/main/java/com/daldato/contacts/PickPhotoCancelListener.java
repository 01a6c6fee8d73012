package com.daldato.contacts;

import android.content.DialogInterface;

/**
 * Closes the dialog-only PickPhotoActivity when its choice dialog is cancelled.
 */
class PickPhotoCancelListener implements DialogInterface.OnCancelListener {
    final PickPhotoActivity activity;

    PickPhotoCancelListener(PickPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
