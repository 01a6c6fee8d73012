/*
 * Click handler that closes the fragment's restoreDialog; that field must be set before any click
 * reaches this handler.
 */
package com.daldato.sync.backup;

import android.view.View;

class DismissFragmentListener implements View.OnClickListener {

    final LocalAndServerDataFragment fragment;

    DismissFragmentListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.restoreDialog.dismiss();
    }

}
