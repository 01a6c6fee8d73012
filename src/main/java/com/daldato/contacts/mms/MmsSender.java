package com.daldato.contacts.mms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.telephony.ThreadIds;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Sends a text to several recipients: one queued SMS row per recipient, then SmsReceiver is told
 * to send the queue.
 */
public class MmsSender {
    static final Uri QUEUED_URI = Uri.parse("content://sms/queued");
    protected final Context context;
    protected final String[] dests;
    protected final String messageText;
    protected final int numberOfDests;
    protected final long threadId;
    protected final long timestamp;

    /**
     * A thread id of 0 or less is looked up, or created, from the recipients.
     */
    public MmsSender(Context context, String[] dests, String messageText, long threadId) {
        this.context = context;
        this.dests = dests.clone();
        this.messageText = messageText;
        this.numberOfDests = dests.length;
        this.threadId = threadId > 0 ? threadId
                : ThreadIds.getThreadId(context, new HashSet<String>(Arrays.asList(dests)));
        this.timestamp = System.currentTimeMillis();
    }

    public void sendQueued(long token) {
        boolean deliveryReport = MmsPreferences.isDeliveryReport(context);
        for (int i = 0; i < numberOfDests; i++) {
            queue(dests[i], deliveryReport);
        }
        context.sendBroadcast(new Intent("com.daldato.mms.SEND_MESSAGE", null, context,
                SmsReceiver.class));
    }

    protected void queue(String dest, boolean deliveryReport) {
        Sms.insertSms(context.getContentResolver(), QUEUED_URI, dest, messageText, null,
                Long.valueOf(timestamp), true, deliveryReport, threadId);
    }
}
