package com.daldato.sync.backup;

import android.view.View;

class CancelAreaClickListener implements View.OnClickListener {
    
    final LocalAndServerDataFragment mFragment;

    CancelAreaClickListener(LocalAndServerDataFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each tap asks whether to cancel the running backup.
        mFragment.confirmCancelBackup();
    }

}
