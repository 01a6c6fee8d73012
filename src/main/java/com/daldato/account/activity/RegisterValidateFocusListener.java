/*
 * Both checks run on every focus loss, password first and then confirmation, and neither result
 * stops the other; gaining focus does nothing.
 */
package com.daldato.account.activity;

import android.view.View;

/*
 * 文本框失去焦点后，检查密码与确认密码是否非法
 */
class RegisterValidateFocusListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    RegisterValidateFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.validatePassword();
            activity.validateConfirmPassword();
        }
    }
}
