/*
 * Validates the password entry of FastRegisterActivity each time the watched view loses focus, so
 * errors show on leaving the field; gaining focus does nothing.
 */
package com.daldato.account.activity;

import android.view.View;

class FastRegisterPasswordFocusListener implements View.OnFocusChangeListener {

    final FastRegisterActivity activity;

    FastRegisterPasswordFocusListener(FastRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if(!hasFocus) {
            activity.validatePassword();
        }
    }
}
