/*
 * Clears the password error on RegisterActivity after every edit to the watched text, so a message
 * from an earlier check disappears while the user types. Its other two hooks are empty.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterTextWatcher implements TextWatcher {

    final RegisterActivity activity;

    RegisterTextWatcher(RegisterActivity activity) {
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
        activity.clearPasswordError();
    }
}
