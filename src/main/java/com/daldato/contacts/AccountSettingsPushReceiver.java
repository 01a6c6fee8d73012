package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the push client's broadcasts to the account settings screen: a registration result
 * (100 registered, else 101) or the connection state (1 connecting, 2 dropped, 3 authenticated).
 */
class AccountSettingsPushReceiver extends BroadcastReceiver {
    final AccountSettingsActivity activity;

    AccountSettingsPushReceiver(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.daldato.dc2dm.intent.REGISTRATION".equals(intent.getAction())) {
            activity.handler.sendEmptyMessage(intent.getIntExtra("extra_result", 0) == 100 ? 100 : 101);
        } else {
            activity.handler.sendEmptyMessage(intent.getIntExtra("extra_state", 0));
        }
    }
}
