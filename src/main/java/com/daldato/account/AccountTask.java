/*
 * Base for background tasks bound to one account name; subclasses compare it with the manager's
 * current account before touching manager state, so results for an account the manager has left
 * are dropped.
 */
package com.daldato.account;

import android.os.AsyncTask;
import android.text.TextUtils;

abstract class AccountTask extends AsyncTask<Void, Integer, Integer>{
    protected String accountName = null;
    private final BindPhoneManager manager;
    
    public AccountTask(BindPhoneManager manager, String accountName) {
        this.manager = manager;
        // Null and empty names are both rejected, reported as NullPointerException.
        if (TextUtils.isEmpty(accountName)) {
            throw new NullPointerException("Account Name Can't be NULL");
        }
        this.accountName = accountName;
    }

    /**
     * True if the task was cancelled or still belongs to the manager's current account.
     */
    protected boolean isCancelledOrCurrent() {
        return isCancelled() || TextUtils.equals(accountName, manager.currAccountName);
    }

}
