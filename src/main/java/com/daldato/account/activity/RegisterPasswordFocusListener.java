/*
 * Ties focus loss on a view to the confirm-password check; gaining focus does nothing, and the
 * boolean result of validateConfirmPassword is discarded.
 */
package com.daldato.account.activity;

import android.view.View;

class RegisterPasswordFocusListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    RegisterPasswordFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    /*
     * 失去焦点时检查确认密码
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.validateConfirmPassword();
        }
    }

}
