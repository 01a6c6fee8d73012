/*
 * Handles a click by saving whether the fragment has any selection and then finishing the
 * fragment's activity.
 */
package com.daldato.sync.backup;

import android.view.View;

class BackupBackClickListener implements View.OnClickListener {

    final LocalAndServerDataFragment fragment;

    /**
     *构造方法.
     **/
    BackupBackClickListener(LocalAndServerDataFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveCheckedState(fragment.hasSelection());
        fragment.activity.finish();
    }
}
