package com.daldato.sync.backup;

import android.view.View;

/**
 * On click, switches the fragment's activity to page 1; that activity must be a
 * BackupMainActivity, or the cast throws.
 */
class GotoPageClickListener implements View.OnClickListener {
    final LocalAndServerDataFragment fragment;

    GotoPageClickListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((BackupMainActivity) fragment.getActivity()).gotoPage(1);
    }
}
