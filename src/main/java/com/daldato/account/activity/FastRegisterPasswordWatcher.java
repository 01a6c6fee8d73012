package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class FastRegisterPasswordWatcher implements TextWatcher {

    final FastRegisterActivity activity;

    FastRegisterPasswordWatcher(FastRegisterActivity fastRegisterActivity) {
        activity = fastRegisterActivity;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Any edit clears the shown password error. The text is not validated here.
        activity.hidePasswordError();
    }
}
