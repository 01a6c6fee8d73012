package com.daldato.sync.backup;

import android.content.DialogInterface;

class ClickRetryListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    ClickRetryListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        fragment.backupManager.resume();
    }

}
