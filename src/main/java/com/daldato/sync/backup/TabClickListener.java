/*
 * Toggles the tapped tab's selection through the fragment, but only while nothing is selected and
 * the operation layout is not visible.
 */
package com.daldato.sync.backup;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    
    final LocalAndServerDataFragment mFragment;

    TabClickListener(LocalAndServerDataFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!mFragment.hasSelection() && mFragment.operationingLayout.getVisibility() != View.VISIBLE) {
            LocalAndServerDataFragment.accessToggleSelection(mFragment, view.getId());
        }
    }

}
