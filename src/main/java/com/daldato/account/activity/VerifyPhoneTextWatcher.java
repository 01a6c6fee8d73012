package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class VerifyPhoneTextWatcher implements TextWatcher {

    final VerifyPhoneActivity activity;

    VerifyPhoneTextWatcher(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit to the phone field hides the status button, clearing a stale message such as
        // the empty-number error.
        activity.hideStatusButton();
    }
}
