/*
 * Registers four broadcast receivers and two call-state listeners when the service is created, and
 * undoes each registration when it is destroyed, so their lifetime matches the service's. onCreate
 * fills the receivers and listeners arrays, and onDestroy walks those same arrays, so the arrays
 * must stay in step with the registrations. The service asks to be restarted after it is killed,
 * and it refuses binding.
 */
package com.daldato.contacts;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Long-lived service that owns the app's background receivers and call-state listeners: incoming
 * SMS, outgoing-call numbers for the location label, SIM save results, the service's own
 * notification requests, missed calls and the vibrate-on-call-state setting.
 */
public class ContactsService extends Service {
    static final String ACTION_ICC_SAVE_RESULT = "com.daldato.contacts.intent.ICC_SAVE_RESULT";
    static final String ACTION_SERVICE_STATE = "com.daldato.contacts.intent.CONTACTS_SERVICE";

    final Handler mainHandler = new Handler();

    private BroadcastReceiver[] receivers;
    private PhoneStateListener[] listeners;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // One below the system's highest priority, so this receiver is delivered the ordered SMS
        // broadcast before receivers registered at lower priorities.
        smsFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        // The order of this array matters, because the registrations below pick each receiver by
        // its index, 0 to 3.
        receivers = new BroadcastReceiver[]{new ContactsSmsReceiver(this), new PhoneNumberReceiver(this),
                new IccSaveResultReceiver(this), new ContactsServiceReceiver(this)};
        registerReceiver(receivers[0], smsFilter);
        registerReceiver(receivers[1], new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        registerReceiver(receivers[2], new IntentFilter(ACTION_ICC_SAVE_RESULT));
        registerReceiver(receivers[3], new IntentFilter(ACTION_SERVICE_STATE));

        // Each listener is registered for call-state changes only.
        listeners = new PhoneStateListener[]{new MissedCallListener(this), new CallStateVibrateListener(this)};
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        for (PhoneStateListener listener : listeners) {
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE stops updates for each listener that onCreate registered.
        for (PhoneStateListener listener : listeners) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only runs when started.
        return null;
    }
}
