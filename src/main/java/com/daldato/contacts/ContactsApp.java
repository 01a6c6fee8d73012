package com.daldato.contacts;

import android.app.Application;

import com.daldato.contacts.mms.ContactInfo;

/**
 * The application. Static helpers with no Context of their own reach it through getInstance(); the
 * messages' contact cache, which the screens, receivers and notifications share, starts with it.
 */
public class ContactsApp extends Application {

    private static ContactsApp instance;

    public static ContactsApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContactInfo.init(this);
    }
}
