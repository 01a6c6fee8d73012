/*
 * Runs on the given looper and passes each queued intent to the SmsReceiverService method that
 * matches its action, adding the errorCode extra (0 when absent) for sent and received SMS. After
 * every message, including one with no intent or an unknown action, it calls
 * SmsReceiver.finishStartingService with the arg1 value, so each handled message reaches that call
 * once.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class SmsReceiverHandler extends Handler {

    final SmsReceiverService service;

    public SmsReceiverHandler(SmsReceiverService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        int arg = msg.arg1;
        Intent intent = (Intent) msg.obj;
        if (intent != null) {
            String action = intent.getAction();
            // Read for every action but passed on only to the sent and received handlers.
            int error = intent.getIntExtra("errorCode", 0);
            if ("com.daldato.mms.SEND_MESSAGE".equals(action)) {
                Log.i("SmsReceiverService", "[SmsReceiverService] handle message send");
                service.handleSendMessage(intent);
            } else if ("com.daldato.mms.MESSAGE_SENT".equals(action)) {
                Log.i("SmsReceiverService", "[SmsReceiverService] handle message sent");
                service.handleSmsSent(intent, error);
            } else if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
                Log.i("SmsReceiverService", "[SmsReceiverService] handle message received");
                service.handleSmsReceived(intent, error);
            } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
                service.handleBootCompleted();
            } else if ("android.intent.action.SERVICE_STATE".equals(action)) {
                Log.i("SmsReceiverService", "[SmsReceiverService] handle service state changed");
                service.handleServiceState(intent);
            }
        }
        SmsReceiver.finishStartingService(service, arg);
    }
}
