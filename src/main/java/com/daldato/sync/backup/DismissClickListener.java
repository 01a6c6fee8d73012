/*
 * Click handler that closes the activity's selectDataDialog, whichever view was clicked; the
 * dialog must already exist.
 */
package com.daldato.sync.backup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final BackupAndRestoreActivity activity;

    DismissClickListener(BackupAndRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectDataDialog.dismiss();
    }

}
