/*
 * Hides the activity's status button after every change to the watched text, so an error such as
 * the empty-number message goes away once the user types.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class VerifyPhoneTextWatcher implements TextWatcher {

    final VerifyPhoneActivity activity;

    VerifyPhoneTextWatcher(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.hideStatusButton();
    }
}
