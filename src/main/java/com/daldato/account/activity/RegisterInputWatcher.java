/*
 * After any edit to the watched text it clears the confirm-password error on RegisterActivity, so
 * the message disappears once the user changes the input. The other TextWatcher hooks are empty.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterInputWatcher implements TextWatcher {

    final RegisterActivity activity;

    RegisterInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.clearConfirmPasswordError();
    }

}
