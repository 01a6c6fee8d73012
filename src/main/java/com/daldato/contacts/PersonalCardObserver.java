/*
 * ContentObserver that reruns the fragment's queryContacts on every change, delivered through the
 * given handler; selfChange is ignored.
 */
package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class PersonalCardObserver extends ContentObserver {
    final PersonalCardFragment fragment;

    PersonalCardObserver(PersonalCardFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.queryContacts();
    }
}
