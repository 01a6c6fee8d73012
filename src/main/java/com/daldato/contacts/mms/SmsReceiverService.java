package com.daldato.contacts.mms;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.telephony.SmsMessage;

import com.daldato.account.sim.DeviceManager;
import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.telephony.SmsInbox;
import com.daldato.contacts.telephony.SmsOutbox;
import com.daldato.contacts.telephony.ThreadIds;

import java.util.ArrayList;

/**
 * Works through the intents SmsReceiver hands on, one at a time on its own thread: stores and
 * announces incoming SMS, and sends the queued SMS one after another.
 */
public class SmsReceiverService extends Service {
    private HandlerThread thread;
    private SmsReceiverHandler handler;
    private SendResultReceiver resultReceiver;
    boolean lastSendSucceeded = true;

    @Override
    public void onCreate() {
        thread = new HandlerThread("SmsReceiverService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new SmsReceiverHandler(this, thread.getLooper());
        resultReceiver = new SendResultReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        thread.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void handleSendMessage(Intent intent) {
        sendNextMessage();
    }

    /**
     * Class-0 messages go to ClassZeroActivity, which asks whether to keep them; the others are
     * stored in the inbox and announced.
     */
    void handleSmsReceived(Intent intent, int error) {
        SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (msgs == null || msgs.length == 0) {
            return;
        }
        if (msgs[0].getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
            Intent dialog = new Intent(this, ClassZeroActivity.class).putExtras(intent);
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(dialog);
            return;
        }
        if (storeMessage(this, msgs, false) != null) {
            MessagingNotification.updateNewMessageNotification(this, true, false);
            MessageNotifier.getInstance(this).checkNewSms();
        }
    }

    /**
     * Stores the parts of one incoming message in the inbox of its sender's thread.
     */
    static Uri storeMessage(Context context, SmsMessage[] msgs, boolean read) {
        SmsMessage sms = msgs[0];
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : msgs) {
            body.append(part.getDisplayMessageBody());
        }
        String address = sms.getDisplayOriginatingAddress();
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", System.currentTimeMillis());
        values.put("protocol", sms.getProtocolIdentifier());
        values.put("read", read ? 1 : 0);
        values.put("reply_path_present", sms.isReplyPathPresent() ? 1 : 0);
        values.put("service_center", sms.getServiceCenterAddress());
        values.put("body", body.toString());
        values.put("thread_id", ThreadIds.getThreadId(context, address));
        return context.getContentResolver().insert(SmsInbox.CONTENT_URI, values);
    }

    /**
     * After a restart, messages left in the outbox are queued again and sending resumes; the
     * threads and notifications are loaded again.
     */
    void handleBootCompleted() {
        ContentValues values = new ContentValues(1);
        values.put("type", 6);
        getContentResolver().update(SmsOutbox.CONTENT_URI, values, "type=4", null);
        sendNextMessage();
        new NotificationRefreshTask(this).run();
    }

    /**
     * A sent message moves to the sent box. Either way the result goes to SendResultReceiver,
     * which sends the next queued message or marks this one failed.
     */
    void handleSmsSent(Intent intent, int error) {
        Uri uri = intent.getData();
        boolean sent = intent.getIntExtra("result", 0) == Activity.RESULT_OK;
        if (sent) {
            Sms.updateMessageType(this, uri, 2, error);
        }
        resultReceiver.onReceive(this, new Intent().putExtra("send_result", sent).putExtra("send_uri", uri));
    }

    /**
     * Sending resumes once the phone is back in service.
     */
    void handleServiceState(Intent intent) {
        ServiceState state = ServiceState.newFromBundle(intent.getExtras());
        if (state.getState() == ServiceState.STATE_IN_SERVICE) {
            sendNextMessage();
        }
    }

    /**
     * Marks the message as failed with the error code and raises the failure notification.
     */
    void setMessageType(Uri uri, int error) {
        Sms.updateMessageType(this, uri, 5, error);
        MessagingNotification.updateErrorNotification(this);
    }

    /**
     * Sends the oldest queued SMS from the outbox; its result arrives as MESSAGE_SENT.
     */
    synchronized void sendNextMessage() {
        Cursor c = getContentResolver().query(MmsSender.QUEUED_URI, null, null, null, "date ASC");
        if (c == null) {
            return;
        }
        try {
            if (!c.moveToFirst()) {
                return;
            }
            Uri uri = ContentUris.withAppendedId(Sms.CONTENT_URI, c.getLong(c.getColumnIndexOrThrow("_id")));
            String address = c.getString(c.getColumnIndexOrThrow("address"));
            String body = c.getString(c.getColumnIndexOrThrow("body"));
            DeviceManager deviceManager = DeviceManager.getDeviceManager(this);
            int slot = 0;
            int simColumn = c.getColumnIndex("sim_id");
            int subColumn = c.getColumnIndex("sub_id");
            if (simColumn >= 0 && !c.isNull(simColumn)) {
                slot = deviceManager.getSlotId(c.getLong(simColumn));
            } else if (subColumn >= 0 && !c.isNull(subColumn)) {
                slot = c.getInt(subColumn);
            }
            Sms.updateMessageType(this, uri, 4, 0);
            ArrayList<String> parts = SmsMessage.fragmentText(body);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(i < parts.size() - 1 ? null : PendingIntent.getBroadcast(this, 0,
                        new Intent("com.daldato.mms.MESSAGE_SENT", uri, this, SmsReceiver.class),
                        PendingIntent.FLAG_IMMUTABLE));
            }
            deviceManager.sendMultipartText(address, null, parts, sentIntents, null, slot);
        } finally {
            c.close();
        }
    }
}
