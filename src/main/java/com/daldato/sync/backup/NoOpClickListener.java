/*
 * Dialog button handler with an empty body: the click itself triggers nothing in the fragment.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final LocalAndServerDataFragment fragment;

    NoOpClickListener(LocalAndServerDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
