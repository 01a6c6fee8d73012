/*
 * Cancels the account settings activity's pending background task when the dialog it listens to is
 * cancelled.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.os.AsyncTask;

class AccountSettingsCancelTaskListener implements DialogInterface.OnCancelListener {
    final AccountSettingsActivity activity;

    AccountSettingsCancelTaskListener( final AccountSettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCancel( DialogInterface dialog ) {
        // if current task is running,
        if ((activity.pendingTask != null)
                && (activity.pendingTask.getStatus() == AsyncTask.Status.RUNNING)) {
            activity.pendingTask.cancel(true);
        }
    }
}
