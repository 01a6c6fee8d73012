/*
 * Sends every click on its view to VerifyPhoneActivity.returnToLogin, which handles the screen
 * change.
 */
package com.daldato.account.activity;

import android.view.View;

class VerifyPhoneBackListener implements View.OnClickListener {

    final VerifyPhoneActivity activity;

    VerifyPhoneBackListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.returnToLogin();
    }
}
