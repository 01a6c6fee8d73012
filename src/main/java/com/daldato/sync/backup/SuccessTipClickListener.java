package com.daldato.sync.backup;

import android.view.View;

/**
 * The tip under the success dialog of a restore started on the records page leads to the other
 * page, the local and server counts.
 */
class SuccessTipClickListener implements View.OnClickListener {
    final BackupAndRestoreActivity activity;

    SuccessTipClickListener(BackupAndRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((BackupMainActivity) activity.getActivity()).gotoPage(0);
    }
}
