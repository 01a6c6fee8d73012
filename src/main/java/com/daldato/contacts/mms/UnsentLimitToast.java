/*
 * Runnable that, when run, shows a short toast with the too_many_unsent_mms text from the compose
 * activity.
 */
package com.daldato.contacts.mms;

import android.widget.Toast;

import com.daldato.contacts.R;

class UnsentLimitToast implements Runnable {
    final ComposeMessageActivity activity;

    UnsentLimitToast(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.too_many_unsent_mms), Toast.LENGTH_SHORT).show();
    }
}
