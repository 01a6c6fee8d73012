/*
 * Click handler that hides the keyboard and reads the trimmed account name. If it is empty it
 * warns with a toast; otherwise it hands the name to the activity's checkAccountName.
 */
package com.daldato.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daldato.contacts.R;

class LoginRetrievePasswordListener implements View.OnClickListener {
    LoginRetrievePasswordListener(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.accountNameEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Trimming first means input of only spaces, such as "   ", counts as empty, and the
        // trimmed value is what checkAccountName receives.
        String account = activity.accountNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity.getBaseContext(), R.string.error_retrieve_password_account_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        activity.checkAccountName(account);
    }
}
