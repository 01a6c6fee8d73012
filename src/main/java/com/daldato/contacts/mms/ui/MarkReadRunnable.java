/*
 * Marks one message as read in the MMS provider or the SMS inbox, then refreshes the new-message
 * notification. Type 1 selects the MMS URI and any other type the SMS inbox. The row is matched by
 * _id against the stored threadId value.
 */
package com.daldato.contacts.mms.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;

import com.daldato.contacts.mms.MessagingNotification;
import com.daldato.contacts.mms.MessageUtils;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.SmsInbox;

class MarkReadRunnable implements Runnable {
    final NewMessageActivity activity;
    final long threadId;
    final int type;

    MarkReadRunnable(NewMessageActivity activity, int type, long threadId) {
        this.activity = activity;
        this.type = type;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        boolean isMessageTypeMms = this.type == 1;
        boolean smsSeenEnabled;
        // On SDK 7, or when hasSeenColumn reports false, only read is written; otherwise both seen
        // and read are set to 1.
        if (Build.VERSION.SDK_INT == 7 || !MessageUtils.hasSeenColumn(this.activity)) {
            smsSeenEnabled = true;
        } else {
            smsSeenEnabled = false;
        }
        String[] selectionValues;
        Uri uri;
        if (isMessageTypeMms) {
            if (smsSeenEnabled) {
                values.put("read", Integer.valueOf(1));
            } else {
                values.put("seen", Integer.valueOf(1));
                values.put("read", Integer.valueOf(1));
            }
            selectionValues = new String[]{String.valueOf(this.threadId)};
            uri = Mms.CONTENT_URI;
        } else {
            if (smsSeenEnabled) {
                values.put("read", Integer.valueOf(1));
            } else {
                values.put("seen", Integer.valueOf(1));
                values.put("read", Integer.valueOf(1));
            }
            selectionValues = new String[]{String.valueOf(this.threadId)};
            uri = SmsInbox.CONTENT_URI;
        }
        try {
            // An update failure is printed and swallowed, so the notification refresh below still
            // runs.
            this.activity.getContentResolver().update(uri, values, "(_id = ?)", selectionValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessagingNotification.updateNewMessageNotification(this.activity, false, false);
    }
}
