/*
 * Click handler for the change-password form. It hides the keyboard and checks the old, new and
 * confirmation fields in that order, stopping at the first failure with an inline error. It then
 * requires a network connection before starting a ChangePasswordTask, which is kept in the
 * activity's changeTask field.
 */
package com.daldato.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

class ChangePasswordSubmitListener implements View.OnClickListener {
    ChangePasswordSubmitListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    final ChangePasswordActivity activity;

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.oldPasswordEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // While an error is already visible, the tap does nothing beyond hiding the keyboard.
        if (activity.hasVisibleError()) {
            return;
        }

        final String oldPassword = activity.oldPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            activity.showOldPasswordError(R.string.error_old_password_empty);
            return;
        }
        // Minimum length is 6 characters: "abc12" (5) is rejected and "abc123" passes.
        if (oldPassword.length() < 6) {
            activity.showOldPasswordError(R.string.error_old_password_too_short);
            return;
        }

        final String newPassword = activity.newPasswordEdit.getText().toString();
        if (newPassword == null || newPassword.length() <= 0) {
            activity.showNewPasswordError(R.string.error_new_password_empty);
            return;
        }
        if (newPassword.length() < 6) {
            activity.showNewPasswordError(R.string.error_new_password_too_short);
            return;
        }

        final String cNewPassword = activity.confirmPasswordEdit.getText().toString();
        // The confirmation must match the new password exactly, character for character, so
        // "Secret1" and "secret1" fail.
        if (cNewPassword == null || !cNewPassword.equals(newPassword)) {
            activity.showConfirmPasswordError(R.string.error_passwords_not_equal);
            return;
        }

        // Offline, no task starts; the user gets a toast and is sent to the network settings
        // instead.
        if (!ConnectionUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.error_no_connectivity, Toast.LENGTH_SHORT)
                    .show();
            ConnectionUtils.openNetworkSettings(activity);
            return;
        }

        // All three strings go to the task in this order: old, new, confirmation.
        activity.changeTask = new ChangePasswordTask(
                activity).execute(oldPassword, newPassword, cNewPassword);
    }
}
