/*
 * Handles the broadcast that reports a message send result and records that result on the
 * SmsReceiverService. On success it asks the service to send the next message. On failure it sets
 * the message at send_uri to type 1 and sends nothing more from this broadcast.
 */
package com.daldato.contacts.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

// send result receiver.
class SendResultReceiver extends BroadcastReceiver {

	final SmsReceiverService service;

    SendResultReceiver(SmsReceiverService in) {
        this.service = in;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing send_result extra counts as success.
        boolean sendResult = intent.getBooleanExtra("send_result", true);
    	Uri msgUri = intent.getParcelableExtra("send_uri");

    	boolean handleSendComplete = true;
        if (sendResult) {
            service.lastSendSucceeded = true;
        } else {
            service.lastSendSucceeded = false;
            
            // Update the type of the unsent message.
            service.setMessageType(msgUri, 1);
            handleSendComplete = false;
        }

        // Send the next message.
        if (handleSendComplete) {
            service.sendNextMessage();
        }
    }
}
