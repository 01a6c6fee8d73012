/*
 * Starts and stops TransactionService from the application context, so no activity is needed; both
 * calls send the same explicit intent, so stop ends the service that start launched.
 */
package com.daldato.contacts.mms.transaction.service;

import android.content.Context;
import android.content.Intent;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.mms.transaction.TransactionService;

/**
 * Runs the transaction service while a compose screen is shown.
 */
public class MmsTransactionServiceInit {

    public static void start() {
        Context app = ContactsApp.getInstance();
        // If the service is already running, another start reaches it again through onStartCommand
        // and does not create a second instance.
        app.startService(new Intent(app, TransactionService.class));
    }

    public static void stop() {
        Context app = ContactsApp.getInstance();
        app.stopService(new Intent(app, TransactionService.class));
    }
}
