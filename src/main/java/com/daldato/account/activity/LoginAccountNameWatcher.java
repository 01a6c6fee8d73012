/*
 * Hides the account-name error on LoginActivity after every edit of the name field. The two other
 * callbacks are empty, and the typed text is never inspected.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginAccountNameWatcher implements TextWatcher {
    LoginAccountNameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.hideAccountNameError();
    }
}
