/*
 * Opens the activity's backup settings dialog whenever the settings button is clicked.
 */
package com.daldato.sync.backup;

import android.view.View;

class SettingClickListener implements View.OnClickListener {

    final BackupMainActivity activity;

    SettingClickListener(BackupMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBackupSettingDialog();
    }
}
