/*
 * Submit handler for password recovery: hides the keyboard and requires the recovery code, new
 * password and confirmation to validate and an account name to be known. It then starts a
 * ResetPasswordTask, kept in the activity's recoverTask field.
 */
package com.daldato.account.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RetrievePasswordSubmitListener implements View.OnClickListener {
    RetrievePasswordSubmitListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    final RetrievePasswordActivity activity;

    @Override
    public void onClick(final View v) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.recoverCodeInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Validators run left to right and stop at the first failure; a null accountName also
        // blocks the request.
        if (!(activity.validateRecoverCode() && activity.validateNewPassword()
                && activity.validateConfirmPassword() && activity.accountName != null)) {
            return;
        }

        final String recoverCode = activity.recoverCodeInput.getText().toString();
        final String newPassword = activity.newPasswordInput.getText().toString();
        // The confirmation is checked but not sent; the task gets the account name, recovery code
        // and new password in that order.
        activity.recoverTask = new ResetPasswordTask(activity).execute(
                activity.accountName, recoverCode, newPassword);
    }

}
