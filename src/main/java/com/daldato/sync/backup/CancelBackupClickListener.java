/*
 * Asks the user to confirm cancelling a running backup. It builds a confirmation dialog whose yes,
 * no and cancel actions go to companion listeners, and stores the dialog in the activity's
 * pendingDialog. It then pauses the backup manager while the question is open.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

import com.daldato.contacts.R;
import com.daldato.sync.util.SyncAlertDialogBuilder;

class CancelBackupClickListener implements DialogInterface.OnClickListener {
    final BackupAndRestoreActivity activity;

    CancelBackupClickListener(BackupAndRestoreActivity a) {
        activity = a;
    }

    @SuppressWarnings("synthetic-access")
    public void onClick(DialogInterface dialog, int which) {
        // A click while the pending dialog is still showing does nothing at all, so neither a
        // second dialog nor a second pause happens.
        if (activity.pendingDialog == null || !activity.pendingDialog.isShowing()) {
            SyncAlertDialogBuilder builder = new SyncAlertDialogBuilder(activity
                    .getActivity());
            builder.setTitle(R.string.dlg_title_operation_hint);
            builder.setMessage(R.string.backup_dlg_cancel_backup_message);
            builder.setPositiveButton(R.string.backup_dlg_yes,
                    new CancelBackupOkListener(CancelBackupClickListener.this));
            builder.setNegativeButton(R.string.backup_dlg_no,
                    new CancelNoListener(CancelBackupClickListener.this));
            builder.setOnCancelListener(new CancelOnDismissListener(
                    CancelBackupClickListener.this));
            activity.pendingDialog = builder.create();
            activity.pendingDialog.show();
            // Pausing comes after show, so the backup stops only once the question is visible.
            activity.backupManager.pause();
        }
    }
}
