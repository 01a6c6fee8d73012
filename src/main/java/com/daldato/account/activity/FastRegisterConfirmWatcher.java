/*
 * Hides the confirm-password error on FastRegisterActivity after any edit to the text it watches,
 * so an old message disappears while the user types; the other two TextWatcher hooks are empty.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

class FastRegisterConfirmWatcher implements TextWatcher {

    final FastRegisterActivity activity;

    FastRegisterConfirmWatcher(FastRegisterActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        activity.hideConfirmPasswordError();
    }
}
