/*
 * Close button handler that finishes the password recovery screen with a fade transition.
 */
package com.daldato.account.activity;

import android.view.View;

import com.daldato.contacts.R;

class RetrievePasswordCloseListener implements View.OnClickListener {
    RetrievePasswordCloseListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    final RetrievePasswordActivity activity;

    @Override
    public void onClick(final View v) {
        activity.finish();
        // Called right after finish so the transition applies to this exit: fade_in for the screen
        // returning and fade for this one leaving.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade);
    }

}
