package com.daldato.account.activity;

import android.view.View;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

/**
 * With no network it shows a long toast and the no-connectivity handling. Otherwise
 * the binding of the account to this phone starts.
 */
class RegisterCompleteClickListener implements View.OnClickListener {

    final RegisterCompleteActivity activity;

    RegisterCompleteClickListener(RegisterCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ConnectionUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.error_no_connectivity, Toast.LENGTH_LONG)
                    .show();
            ConnectionUtils.openNetworkSettings(activity);
        } else {
            activity.bindPhoneManager.getMoNumber(activity.accountName);
        }

    }
}
