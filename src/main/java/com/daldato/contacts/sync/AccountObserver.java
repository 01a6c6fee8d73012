/*
 * Responds to content change notifications: each onChange, whatever selfChange says, builds a
 * fresh AccountChangeChecker around this observer and starts it.
 */
package com.daldato.contacts.sync;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

class AccountObserver extends ContentObserver {

    Context context;

    public AccountObserver(Context context) {
        super(new Handler());
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        new AccountChangeChecker(this).start();
    }
}
