/*
 * Handles the backup advice buttons: with a network it opens BackupMainActivity, adding a
 * "details" extra for any view other than the left button, and without one it warns the user and
 * opens network settings.
 */
package com.daldato.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.sync.backup.BackupMainActivity;

/**
 * 响应“备份”按钮点击
 */
class ContactsSettingsBackupClickListener implements View.OnClickListener {
    final ContactsSettingsActivity activity;

    ContactsSettingsBackupClickListener(ContactsSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        if (ConnectionUtils.isNetworkAvailable(activity)) {
            if (v.getId() == R.id.account_backup_advise_left_button) {
                // 备份联系人
                activity.startActivity(new Intent(activity, BackupMainActivity.class));
            } else {
                Intent intent = new Intent(activity, BackupMainActivity.class);
                intent.putExtra("details", true);
                activity.startActivity(intent);
            }
        } else {
            // No activity of this app starts in this branch; the toast is followed by the system
            // network settings through ConnectionUtils.
            Toast.makeText(activity, R.string.network_connect_error, Toast.LENGTH_LONG).show();
            ConnectionUtils.openNetworkSettings(activity);
        }
    }
}
