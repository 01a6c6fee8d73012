/*
 * Dialog button handler that opens the fragment's restore dialog through showRestoreDialog,
 * without dismissing the clicked dialog itself.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class RestoreClickListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    RestoreClickListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showRestoreDialog();
    }

}
