/*
 * Turns update-check and backup-status codes into UI on the handler's thread: codes 1 to 3 close
 * progress dialog 1000 and report no update, a network error or a new version, while 9 and 10 set
 * backup advice flags and redraw through reloadStatus. It reads the activity's pendingText,
 * lastSessionKey and backupManager.
 */
package com.daldato.contacts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.sync.model.SyncDeviceInfo;

class ContactsSettingsMessageHandler extends Handler {
    final ContactsSettingsActivity activity;

    ContactsSettingsMessageHandler(ContactsSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // dismissDialog throws when dialog 1000 was never shown, so the failure is only logged
            // and the message is still handled.
            try {
                activity.dismissDialog(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(activity, activity.getText(R.string.no_update), Toast.LENGTH_SHORT).show();
            break;
        case 2:
            try {
                activity.dismissDialog(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(activity, activity.getText(R.string.error_network), Toast.LENGTH_SHORT).show();
            // check if the network is on
            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            // Starting wireless settings can throw if no activity handles that action; the error
            // is caught so the handler keeps running.
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        case 3:
            try {
                activity.dismissDialog(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // pendingText is shown when set, otherwise the generic update hint; download goes to
            // UpdateConfirmListener and cancel to DismissDialogListener.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.title_update_reminder)
                    .setMessage(
                            TextUtils.isEmpty(activity.pendingText) ? activity.getString(R.string.message_update_hint)
                                    : activity.pendingText)
                    .setPositiveButton(R.string.button_download, new UpdateConfirmListener(this))
                    .setNegativeButton(R.string.button_cancel, new DismissDialogListener(this))
                    .show();
            break;
        case 9:
            // The flag is cleared first so it stays set only when the check below still finds a
            // reason to back up again.
            activity.adviceFlags.remove("server-no-record");
            // 新旧sessionKey不同,需要重新备份
            String newSessionKey = SettingsUtils.getAccountName(activity);
            if (!activity.backupManager.hasBackups() || (activity.lastSessionKey == null)
                    || (!activity.lastSessionKey.equals(newSessionKey))) {
                activity.adviceFlags.put("server-no-record", 0);
                activity.reloadStatus();
            }
            break;
        case 10:
            SyncDeviceInfo info = activity.backupManager.getLatestBackupInfo();
            if (info == null) {
                break;
            }
            long backupTime = info.createAt;
            long currentTime = System.currentTimeMillis();
            // Whole days since the latest backup, truncated: 10.9 days gives 10 and sets the flag,
            // 9.99 gives 9 and leaves it alone.
            int days = (int) ((currentTime - backupTime) / (24 * 3600 * 1000));

            // the latest backup is 10 or more than 10 days ago.
            if (days >= 10) {
                activity.adviceFlags.put("no-backup-long-time", days);
                activity.reloadStatus();
            }

            break;
        default:
            break;
        }
    }
}
