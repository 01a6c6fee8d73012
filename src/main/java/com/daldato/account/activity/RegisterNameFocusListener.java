package com.daldato.account.activity;

import android.view.View;

class RegisterNameFocusListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    RegisterNameFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // AccountNameCheckTask sets 1003 after a rejected name and 1002 after a successful check. In
            // either state no new check is started.
            if (!(activity.nameCheckState == 1003
                    || activity.nameCheckState == 1002)) {
                /*
                 * 名称状态尚未确定时，再次启动检查
                 */
                activity.clearNameStatus();
                activity.attemptNameCheck();
            }
        }
    }
}
