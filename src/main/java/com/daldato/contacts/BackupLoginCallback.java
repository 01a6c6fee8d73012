/*
 * Handles a login result for the backup screen. On failure it turns the server hint off and shows
 * the not-logged-in text in the hint view; on success it starts the server check.
 */
package com.daldato.contacts;

import android.widget.TextView;

class BackupLoginCallback implements ResultCallback {
    final BackupRestoreActivity activity;

    BackupLoginCallback(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            activity.updateServerHint(false);
            TextView textView = (TextView) activity.findViewById(R.id.backup_server_hint);
            textView.setText(R.string.restore_not_login);
        } else {
            activity.startServerCheck();
        }
    }
}
