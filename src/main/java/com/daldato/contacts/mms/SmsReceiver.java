/*
 * Routes incoming broadcasts to background services. Boot and external-storage-ready intents also
 * start ContactsService, and every intent that passes the filters is retargeted at
 * SmsReceiverService. A partial wake lock is taken before that service starts. The service must
 * later call finishStartingService with its start id so the lock is released.
 */
package com.daldato.contacts.mms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.daldato.contacts.ContactsService;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Guards creation, acquisition and release of the shared wake lock across the receiver and the
     * service.
     */
    static final Object lock = new Object();
    
    private static SmsReceiver instance;
    
    static PowerManager.WakeLock wakeLock;
    
    public static SmsReceiver getInstance(){
        if(instance == null){
            instance = new SmsReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
		Log.i("SmsReceiver", "SmsReceiver ------------------- received broadcast ----------- intent action "+intent.getAction());
        // Passing false means an SMS_RECEIVED intent delivered here always stops at the first
        // check in handleReceive.
        handleReceive(context, intent, false);
    }

    /**
     * @param privileged True if incoming SMS broadcasts may be handled.
     */
    protected void handleReceive(Context context, Intent intent, boolean privileged) {
        if (!privileged && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
         // Only a privileged call handles incoming SMS messages.
            Log.i("SmsReceiver", "SmsReceiver -----return-----privileged-------------"+privileged+" intent action "+intent.getAction());
            return;
        }

        // abortBroadcast below only works on an ordered broadcast, so unordered SMS deliveries are
        // dropped here.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && !isOrderedBroadcast()) {
         // Ignore an un-ordered SMS_RECEIVED broadcast.
            Log.i("SmsReceiver", "SmsReceiver -----return-----isOrderedBroadcast-----------"+isOrderedBroadcast()+" intent action "+intent.getAction());
            return;
        }
        
        // Both actions start ContactsService and then fall through, so the same intent is also
        // forwarded to SmsReceiverService.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                context.startService(new Intent().setClass(context.getApplicationContext(),
                        ContactsService.class));
        }else if("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(intent.getAction()))
        {
            context.startService(new Intent().setClass(context.getApplicationContext(),
                    ContactsService.class));
            
        }
        
        Log.i("SmsReceiver", "SmsReceiver -----------------------setClass----------SmsReceiverService.class---------");
        
        // The received intent is reused, keeping its action and extras, with the current result
        // code added.
        intent.setClass(context, SmsReceiverService.class);
        intent.putExtra("result", getResultCode());
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            // Consume the broadcast; the message is handed to
            // SmsReceiverService.
            abortBroadcast();
        }
        beginStartingService(context, intent);
    }

    public static void beginStartingService(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
				Log.i("SmsReceiver", "SmsReceiver ------------------mStartingService----- is----------------null ");
                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingAlertService");
                // Without reference counting, repeated acquire calls do not stack, and a single
                // release frees the lock.
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
            context.startService(intent);
			Log.i("SmsReceiver", "SmsReceiver ------------------beginStartingService----- intent class "+String.valueOf(intent.getClass()));
        }
    }

    public static void finishStartingService(Service service, int startId) {
        synchronized (lock) {
            if (wakeLock != null) {
                // stopSelfResult is true only when startId is the latest start, so the lock stays
                // held while newer starts are pending.
                if (service.stopSelfResult(startId)) {
                    wakeLock.release();
                }
            }
        }
    }
}
