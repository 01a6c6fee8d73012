/*
 * Clears the confirm-password error on RetrievePasswordActivity after each change to that field.
 * The text is not read, so even an edit that still leaves a mismatch hides the message.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RetrievePasswordConfirmWatcher implements TextWatcher {
    RetrievePasswordConfirmWatcher(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    final RetrievePasswordActivity activity;

    @Override
    public void afterTextChanged(Editable s) {
        activity.clearConfirmPasswordError();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
    }
}
