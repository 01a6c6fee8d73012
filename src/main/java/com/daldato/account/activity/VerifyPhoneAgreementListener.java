/*
 * On each click, shows an alert dialog with the user agreement title and text and a confirm
 * button; its null listener means the button just closes the dialog.
 */
package com.daldato.account.activity;

import android.app.AlertDialog;
import android.view.View;

import com.daldato.contacts.R;

class VerifyPhoneAgreementListener implements View.OnClickListener {

    final VerifyPhoneActivity activity;

    VerifyPhoneAgreementListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(activity).setPositiveButton(R.string.button_confirm, null).setMessage(R.string.user_contract_content)
        .setTitle(R.string.user_agreement_title).show();
    }
}
