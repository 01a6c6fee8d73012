/*
 * Checks the phone form of VerifyPhoneActivity on submit, in this order. A blank trimmed number
 * shows an error on the status button, and an unchecked agreement box shows a toast. Otherwise the
 * keyboard is hidden; with a network available, requestSmsCode receives the number, and without
 * one a toast appears and network settings open.
 */
package com.daldato.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

class VerifyPhoneSubmitListener implements View.OnClickListener {

    final VerifyPhoneActivity activity;

    VerifyPhoneSubmitListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Trimmed first, so input made only of spaces counts as empty.
        String phone = activity.phoneInput.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            activity.phoneStatusButton.setText(R.string.error_bind_phone_empty);
            activity.phoneStatusButton.setVisibility(View.VISIBLE);
        } else if(!activity.userAgreementCheckBox.isChecked()) {
            activity.userAgreementCheckBox.setFocusableInTouchMode(true);
            activity.userAgreementCheckBox.setFocusableInTouchMode(false);
            Toast.makeText(activity, R.string.input_phone_submit_not_checked,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is hidden before the network check, so it also closes when network
            // settings are opened instead.
            activity.inputMethodManager.hideSoftInputFromWindow(activity.phoneInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            if (ConnectionUtils.isNetworkAvailable(activity)) {
                activity.requestSmsCode(phone);
            } else {
                Toast.makeText(activity, R.string.error_no_connectivity, Toast.LENGTH_SHORT).show();
                ConnectionUtils.openNetworkSettings(activity);
            }
        }
    }
}
