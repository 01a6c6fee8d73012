/*
 * Flips the activity's shared autoBackup flag on each click, then mirrors the new value in the
 * checkbox, stores it as the "auto-backup" preference and shows a short toast for the new state.
 */
package com.daldato.sync.backup;

import android.view.View;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.SettingItemCheckBox;

class AutoBackupToggleListener implements View.OnClickListener {
    final BackupMainActivity activity;
    final SettingItemCheckBox autoBox;

    AutoBackupToggleListener(BackupMainActivity activity, SettingItemCheckBox autoBox) {
        this.activity = activity;
        this.autoBox = autoBox;
    }

    @Override
    public void onClick(View v) {
        activity.autoBackup = !activity.autoBackup;
        // The checkbox is optional; with null, only the flag, the preference and the toast change.
        if (autoBox != null) {
            autoBox.setChecked(activity.autoBackup);
        }
        activity.savePreference("auto-backup",
                activity.autoBackup);
        if (activity.autoBackup) {
            Toast.makeText(activity, R.string.auto_backup_on_hint,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.auto_backup_off_hint,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
