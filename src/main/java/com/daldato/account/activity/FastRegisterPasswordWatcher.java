/*
 * Watches the password field of FastRegisterActivity and hides its error after each change.
 * Checking the password is left to the focus and submit listeners, which call validatePassword.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class FastRegisterPasswordWatcher implements TextWatcher {

    final FastRegisterActivity activity;

    FastRegisterPasswordWatcher(FastRegisterActivity fastRegisterActivity) {
        activity = fastRegisterActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the shown password error. The text is not validated here.
        activity.hidePasswordError();
    }
}
