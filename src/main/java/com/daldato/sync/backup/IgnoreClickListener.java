/*
 * Dialog button handler whose onClick is empty, so a click runs no code of its own.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    IgnoreClickListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
