/*
 * Clears the password error in LoginDialogActivity after every edit to the watched text, so a
 * stale error disappears as soon as the user retypes.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginDialogTextWatcher implements TextWatcher {
    final LoginDialogActivity activity;

    LoginDialogTextWatcher(LoginDialogActivity loginDialogActivity) {
        activity = loginDialogActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable passwordEditText) {
        activity.hidePasswordError();
    }
}
