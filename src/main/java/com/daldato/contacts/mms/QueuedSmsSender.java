/*
 * Makes each queued SMS row also carry a SIM slot. The parent's sendQueued loop calls this queue
 * once per recipient with the shared text, time and thread, then broadcasts the send request.
 */
package com.daldato.contacts.mms;

import android.content.Context;

import com.daldato.contacts.telephony.Sms;

/**
 * Queues the text for the given SIM slot of a dual-SIM device.
 */
public class QueuedSmsSender extends MmsSender {
    private final int simSlot;

    public QueuedSmsSender(Context context, String[] dests, String messageText, long threadId,
            int simSlot) {
        super(context, dests, messageText, threadId);
        this.simSlot = simSlot;
    }

    @Override
    protected void queue(String dest, boolean deliveryReport) {
        Sms.insertSmsForAccount(context, QUEUED_URI, dest, messageText, null, Long.valueOf(timestamp),
                true, deliveryReport, threadId, simSlot);
    }
}
