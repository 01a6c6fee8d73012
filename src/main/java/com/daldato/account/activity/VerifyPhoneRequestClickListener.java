package com.daldato.account.activity;

import android.view.View;

class VerifyPhoneRequestClickListener implements View.OnClickListener {

    final VerifyPhoneActivity activity;

    VerifyPhoneRequestClickListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to returnToLogin and keeps no state of its own.
        activity.returnToLogin();
    }
}
