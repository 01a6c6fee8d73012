/*
 * Click handler that opens the account login screen only when no account name is stored. If no
 * account is stored and there is no network, it shows a short toast and opens the network
 * settings. With an account already stored, a click does nothing.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.daldato.account.AccountManager;
import com.daldato.account.activity.MainActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.util.ConnectionUtils;

class AccountLoginClickListener implements View.OnClickListener {
  final Activity activity;

  AccountLoginClickListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // TextUtils.isEmpty is true for both null and "", so either case counts as logged out.
    boolean login = TextUtils
        .isEmpty(AccountManager.getInstance(activity).getAccountName());
    if (login) {
      boolean networkOn = ConnectionUtils.isNetworkAvailable(activity);
      if (networkOn) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
      } else {
        Toast.makeText(activity, activity.getString(R.string.check_network_connect),
            Toast.LENGTH_SHORT).show();
        ConnectionUtils.openNetworkSettings(activity);
      }
    }
  }
}
