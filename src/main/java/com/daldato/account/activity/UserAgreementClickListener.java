/*
 * Shows the user agreement in a new alert dialog on each click. The confirm button has a null
 * listener, so pressing it just closes the dialog, and nothing is recorded on the activity.
 */
package com.daldato.account.activity;

import android.app.AlertDialog;
import android.view.View;

import com.daldato.contacts.R;

class UserAgreementClickListener implements View.OnClickListener {

    final RegisterActivity activity;

    UserAgreementClickListener (RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
          .setPositiveButton(R.string.button_confirm, null)
          .setMessage(R.string.user_contract_content)
          .setTitle(R.string.user_agreement_title)
          .show();
    }
}
