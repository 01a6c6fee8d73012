/*
 * Login button handler: hides the keyboard and runs the activity's account name and password
 * checks. Only with a network connection does it call the activity's login with the entered
 * values; offline it shows a toast and opens network settings.
 */
package com.daldato.account.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

class LoginSubmitListener implements View.OnClickListener {
    LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.accountNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The && stops at the first failure, so validatePassword does not run when the account
        // name is invalid.
        if (!(activity.validateAccountName() && activity.validatePassword())) {
            return;
        }

        if (ConnectionUtils.isNetworkAvailable(activity)) {
            // The account name is trimmed but the password is not, so surrounding spaces stay part
            // of the password.
            String accountName = activity.accountNameEdit.getText().toString().trim();
            String password = activity.passwordEdit.getText().toString();
            activity.login(accountName, password);
        } else {
            Toast.makeText(activity, R.string.error_no_connectivity, Toast.LENGTH_SHORT)
                    .show();
            ConnectionUtils.openNetworkSettings(activity);
        }
    }
}
