/*
 * Each afterTextChanged calls RegisterActivity.clearNameStatus whatever the new text is, so even
 * an edit that restores the old name clears the status.
 */
package com.daldato.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

/*
 * 捕获onTextChanged内容，输入改变后清除name的状态。
 */
class RegisterNameWatcher implements TextWatcher {

    /**
     * Reference to the last sequence passed to onTextChanged, replaced on each change.
     */
    private CharSequence s;

    final RegisterActivity activity;

    RegisterNameWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.s = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.clearNameStatus();
    }

}
