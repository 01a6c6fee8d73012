/*
 * Turns broadcasts for the contacts service into a handler message or a messaging notification
 * update, chosen by the intent's integer state extra.
 */
package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.contacts.mms.MessagingNotification;

/**
 * Just receiver the message for the ContactsService.
 *
 */
class ContactsServiceReceiver extends BroadcastReceiver {
    final ContactsService service;

    ContactsServiceReceiver( final ContactsService service ) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // Missing extras default to -1, which matches none of the handled states; state 11312 is
        // also skipped when no thread_id was sent.
        final int intentState = intent.getIntExtra("state", -1);
        long threadId = intent.getLongExtra("thread_id", -1);

        if (intentState == 1) {
            service.mainHandler.sendEmptyMessage(1002);
        }
        else if (intentState == 11312 && threadId != -1) {
            // Notification updates use the service's application context, not the context passed
            // to onReceive.
            final Context appContext = service.getApplicationContext();
            MessagingNotification.updateThreadNotification(appContext, threadId);
        }
        else if (intentState == 3424) {
            final Context appContext = service.getApplicationContext();
            MessagingNotification.updateNewMessageNotification(appContext, true, false);
        }
    }
}
