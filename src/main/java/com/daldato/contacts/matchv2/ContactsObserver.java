/*
 * A content observer that, on any change, asks the shared match manager to refresh names and then
 * groups, but only while names are not reported ready.
 */
package com.daldato.contacts.matchv2;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {
    final MatchProvider2 provider;

    ContactsObserver(MatchProvider2 provider, Handler handler) {
        super(handler);
        this.provider = provider;
    }

    @Override
    public void onChange(boolean selfChange) {
        System.out.println("-------------------------------------------contacts on change now-----------haha");
        if (!ContactMatchManager.getInstance(provider.getContext()).isNameReady()) {
            // Names are refreshed before groups, and the manager is looked up again for each call.
            ContactMatchManager.getInstance(provider.getContext()).refreshNames(true);
            ContactMatchManager.getInstance(provider.getContext()).refreshGroups();
        }
    }
}
