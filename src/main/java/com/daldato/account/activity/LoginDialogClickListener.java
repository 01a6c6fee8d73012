/*
 * Forwards every click on the view it is attached to to LoginDialogActivity.onOkClicked, passing
 * the clicked view along.
 */
package com.daldato.account.activity;

import android.view.View;

/*package*/ class LoginDialogClickListener implements View.OnClickListener {
    final LoginDialogActivity activity;

    LoginDialogClickListener(LoginDialogActivity loginDialogActivity) {
        activity = loginDialogActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onOkClicked(view);
    }
}
