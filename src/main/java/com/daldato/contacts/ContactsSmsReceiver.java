/*
 * SmsReceiver tied to ContactsService; its onReceive passes every broadcast straight to the
 * inherited handleReceive with the flag set to true.
 */
package com.daldato.contacts;

import android.content.Context;
import android.content.Intent;

import com.daldato.contacts.mms.SmsReceiver;

class ContactsSmsReceiver extends SmsReceiver {
    final ContactsService service;

    ContactsSmsReceiver(ContactsService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.handleReceive(context, intent, true);
    }
}
