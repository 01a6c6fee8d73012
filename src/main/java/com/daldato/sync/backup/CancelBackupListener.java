/*
 * Shows the canceling dialog, calls resume on the fragment's backup manager and toasts that the
 * backup was canceled, without checking which button was pressed.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;
import android.widget.Toast;

import com.daldato.contacts.R;

class CancelBackupListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment mFragment;

    CancelBackupListener(LocalAndServerDataFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mFragment.showCancelingDialog();
        mFragment.backupManager.resume();
        (Toast.makeText(mFragment.context,
                        mFragment.context.getString(R.string.backup_toast_backup_canceled),
                        Toast.LENGTH_SHORT))
             .show();
    }
}
