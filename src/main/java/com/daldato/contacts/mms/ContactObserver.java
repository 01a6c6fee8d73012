/*
 * Calls the fragment's queryContacts on every change it is notified of, whatever selfChange is.
 * The handler given to super picks the thread that onChange runs on.
 */
package com.daldato.contacts.mms;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the favourite contacts drawer when contacts change.
 */
class ContactObserver extends ContentObserver {
    final ConversationListFragment fragment;

    ContactObserver(ConversationListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.queryContacts();
    }
}
