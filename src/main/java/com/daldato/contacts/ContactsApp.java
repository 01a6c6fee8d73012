package com.daldato.contacts;

import android.app.Application;

/**
 * The application. Static helpers with no Context of their own reach it through getInstance().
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
    }
}
