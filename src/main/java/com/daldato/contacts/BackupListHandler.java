/*
 * Main-thread Handler that fills in the backup-restore screen when it receives message 1 carrying
 * a BackupListInfo. When backup info is present, it shows the server contact count and the backup
 * time. When it is absent, it shows the no-content hint and disables the restore buttons. In both
 * cases the info's toString form is stored as the key_last_backup_info preference. A null payload
 * changes nothing.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.daldato.contacts.sync.SyncServerConnector.BackupListInfo;
import com.daldato.contacts.util.SettingsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class BackupListHandler extends Handler {
    /**
     * The count and time views are looked up on this activity, while the hint and restore-button
     * views come from restoreActivity.
     */
    private Activity hostActivity;

    final BackupRestoreActivity restoreActivity;

    public BackupListHandler(BackupRestoreActivity restoreActivity, Activity activity) {
        this.restoreActivity = restoreActivity;
        hostActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // Other message codes fall through and are ignored.
            case 1:
                BackupListInfo backupListInfo = (BackupListInfo)msg.obj;
                String lastBackupInfo = "";
                if (backupListInfo != null) {
                    if (backupListInfo.hasBackupInfo()) {
                        restoreActivity.updateServerHint(true);
                        TextView contactCountView = (TextView)hostActivity
                                .findViewById(R.id.server_contacts_count);
                        TextView backupTimeView = (TextView)hostActivity
                                .findViewById(R.id.server_backup_time);
                        contactCountView.setText(String.valueOf(backupListInfo.getContactsCount()));
                        // getCreatedTime is treated by Date as milliseconds since the epoch.
                        Date backupTime = new Date(backupListInfo.getCreatedTime());
                        // HH gives a 24-hour clock, and the default time zone and locale of the
                        // device are used.
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        String backupTimeStr = formatter.format(backupTime);
                        backupTimeView.setText(hostActivity.getString(R.string.backup_time_format,
                                backupTimeStr));

                    } else {
                        restoreActivity.updateServerHint(false);
                        TextView hintView = (TextView)restoreActivity
                                .findViewById(R.id.backup_server_hint);
                        hintView.setText(R.string.restore_no_content_hint);
                        View btnView = restoreActivity.findViewById(R.id.restore_btn_layout);
                        restoreActivity.setViewEnabled(btnView, false);
                    }
                    // Saved even when the server has no backup, so the preference always holds the
                    // latest reply that was received.
                    lastBackupInfo = backupListInfo.toString();
                    SettingsUtils.setStringPref(restoreActivity, "key_last_backup_info",
                            lastBackupInfo);
                }
                break;
        }
    }
}
