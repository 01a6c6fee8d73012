package com.daldato.sync.backup;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    
    final LocalAndServerDataFragment mFragment;

    RefreshClickListener(LocalAndServerDataFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each tap asks whether to cancel the running backup.
        mFragment.confirmCancelBackup();
    }

}
