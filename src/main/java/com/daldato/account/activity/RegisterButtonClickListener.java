/*
 * Click handler that leaves registration by calling exitRegister on RegisterActivity; it ignores
 * the clicked view.
 */
package com.daldato.account.activity;

import android.view.View;

class RegisterButtonClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    RegisterButtonClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitRegister();
    }
}
