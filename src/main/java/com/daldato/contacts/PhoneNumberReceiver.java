/*
 * On each broadcast, reads the android.intent.extra.PHONE_NUMBER extra, has LocationLabelManager
 * show a label for it, and mutes MessageNotifier.
 */
package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.contacts.mms.MessageNotifier;

class PhoneNumberReceiver extends BroadcastReceiver {
    final ContactsService service;

    PhoneNumberReceiver(ContactsService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when the extra is absent, so showLabel can receive null.
        String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

        LocationLabelManager locationManager = LocationLabelManager
                .getInstance(context);
        locationManager.showLabel(phoneNumber);

        MessageNotifier mn = MessageNotifier.getInstance(context);
        mn.setMuted(true);
    }
}
