/*
 * Handles the confirm button of a mark-all-read dialog. The click starts a thread that runs this
 * same object, then dismisses the dialog. On that thread, every unread SMS and MMS row is set to
 * read=1 through the host activity's content resolver. The message notification is then refreshed
 * and the fragment is asked to query its conversations again.
 */
package com.daldato.contacts.mms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;

import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.Sms;

/**
 * Marks every message read, on a background thread, then reloads the list.
 */
class MarkAllReadListener implements DialogInterface.OnClickListener, Runnable {
    final ConversationListFragment fragment;

    MarkAllReadListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(this, "markAllRead").start();
        dialog.dismiss();
    }

    @Override
    public void run() {
        ContentResolver resolver = fragment.hostActivity.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        resolver.update(Sms.CONTENT_URI, values, "read=0", null);
        resolver.update(Mms.CONTENT_URI, values, "read=0", null);
        MessagingNotification.updateNotification(fragment.hostActivity);
        fragment.startConversationQuery();
    }
}
