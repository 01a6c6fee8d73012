/*
 * Validates the registration form on click and, when every check passes and a network is up, hands
 * the trimmed name and untrimmed password to RegisterActivity.startRegister. It reads the static
 * input fields of RegisterActivity and the nameCheckState written by AccountNameCheckTask; with no
 * network it shows a short toast and opens network settings instead.
 */
package com.daldato.account.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

/**
 * Submit handler for normal registration. The checks run in a fixed order: name, name check state,
 * password, confirm password, agreement. The first failure ends the submit.
 */
class RegisterSubmitListener implements View.OnClickListener {

    final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden with the name field's window token before any check, so it closes
        // even when a check fails.
        imm.hideSoftInputFromWindow(RegisterActivity.nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (activity.validateAccountName()) {
            // AccountNameCheckTask sets 1003 after a name error, so a rejected name blocks the submit even
            // when validateAccountName passes.
            if (activity.nameCheckState != 1003) {
            } else {
                return;
            }
        } else {
            return;
        }

        if (activity.validatePassword()) {
        } else {
            return;
        }

        if (!activity.validateConfirmPassword()) {
            // Reached only when confirmation failed; an empty confirm field gets the not-equal
            // message here, while a non-empty one just ends the submit.
            String confirmPassword = RegisterActivity.confirmPasswordInput.getText().toString();
            if (confirmPassword != null && confirmPassword.length() > 0) {
            } else {
                activity.confirmPasswordStatusMessage.setText(R.string.error_passwords_not_equal);
                activity.confirmPasswordStatusMessage.setVisibility(View.VISIBLE);
                activity.confirmPasswordStatusIcon.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }

        if (!activity.userAgreementCheckBox.isChecked()) {
            // Toggling focusable-in-touch-mode on and then off leaves the box not focusable in
            // touch mode; the submit ends with no message.
            activity.userAgreementCheckBox.setFocusableInTouchMode(true);
            activity.userAgreementCheckBox.setFocusableInTouchMode(false);
            return;
        }

        if (activity.nameCheckTask != null && activity.nameCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
        }

        if (ConnectionUtils.isNetworkAvailable(activity)) {
            // Only the name is trimmed; the password goes to startRegister exactly as typed, e.g.
            // " bob " becomes "bob" but " pw " stays " pw ".
            String name = RegisterActivity.nameInput.getText().toString().trim();
            String password = RegisterActivity.passwordInput.getText().toString();
            activity.startRegister(name, password);
        } else {
            Toast.makeText(activity, R.string.error_no_connectivity, Toast.LENGTH_SHORT).show();
            ConnectionUtils.openNetworkSettings(activity);
        }
    }
}
