package com.daldato.contacts.mms;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.daldato.contacts.telephony.Sms;

public class QueuedMessageSender extends MmsSender {
    private String subject;

    public QueuedMessageSender(Context context, String[] dest, String body,
            long threadId, String subject) {
        super(context, dest, body, threadId);
        this.subject = subject;
    }
    
    @Override
    public void sendQueued(long token) {
        // All inserts finish before the broadcast goes out; a destination whose insert failed
        // simply has no row.
        queueMessages(token);
        context.sendBroadcast(
                new Intent("com.daldato.mms.SEND_MESSAGE",
                        null,
                        context,
                        SmsReceiver.class));
    }

    private void queueMessages(long token) {
        // Read once, so every destination gets the same delivery-report setting.
        boolean requestDeliveryReport = MmsPreferences
                .isDeliveryReport(context);
        for (int i = 0; i < numberOfDests; i++) {
            try {
                // Every row shares the same text, timestamp, thread id and subject, and only the
                // address differs. An SQLiteException for one destination is printed and the loop
                // continues with the rest.
                Sms.insertSmsForSubscription(context.getContentResolver(), Uri
                        .parse("content://sms/queued"), dests[i], messageText,
                        null, Long.valueOf(timestamp), true, requestDeliveryReport,
                        threadId, subject);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
}
