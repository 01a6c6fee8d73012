package com.daldato.sync.backup;

import android.content.DialogInterface;

class ClickRetryListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    ClickRetryListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.backupManager.resume();
    }

}
