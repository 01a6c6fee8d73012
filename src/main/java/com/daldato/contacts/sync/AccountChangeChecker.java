/*
 * A background thread that first checks whether the signed-in account has changed, then starts a
 * server sync in either case. A change means the current account name is non-empty and differs
 * from the last recorded login. On a change, the thread records the new name, turns off the SMS
 * change flag and clears the saved SMS sync ids.
 */
package com.daldato.contacts.sync;

import android.text.TextUtils;

import com.daldato.contacts.util.SettingsUtils;

class AccountChangeChecker extends Thread {

    final AccountObserver observer;

    AccountChangeChecker(AccountObserver observer) {
        super();
        this.observer = observer;
    }

    @Override
    public void run() {
        String newAccount = SettingsUtils.getAccountName(this.observer.context);
        String account = SettingsUtils.getStringPref(this.observer.context, "key_last_login_account", null);
        // An empty current account skips the reset entirely, so the stored login and ids are left
        // as they are, but the sync below still runs.
        if (!TextUtils.isEmpty(newAccount)) {
            if (!TextUtils.equals(newAccount, account)) {
                //update new logged in account
                SettingsUtils.setStringPref(this.observer.context, "key_last_login_account", newAccount);
                SettingsUtils.setBooleanPref(this.observer.context, "key_enable_sms_change", false);
                // Dropping the saved ids here keeps the next sync from reusing values recorded
                // under the previous account.
                SmsSyncManager.getInstance(this.observer.context).clearIdValues();
            }
        }

        //start to sync
        SyncServerConnector.getInstance(this.observer.context).sync();
    }
}
