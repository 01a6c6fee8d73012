package com.daldato.contacts;

import android.content.Context;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Flags a missed call when the line returns to idle without going off-hook, and passes the ring
 * window to the observer.
 */
public class MissedCallListener extends PhoneStateListener {
    // Whether the current call went off-hook.
    private boolean offHook = false;

    boolean missedCall = false;

    // The first time to ring.
    private long ringingStartTime;

    // The time the line went idle.
    private long idleTime;

    Context context;

    private ContactsObserver observer = null;

    public MissedCallListener(Context context) {
        this.context = context;
        observer = new ContactsObserver(this,new Handler());
        // Watches the call log URI and its descendants, so any call log change reaches the
        // observer.
        this.context.getContentResolver().registerContentObserver(
                CallLog.Calls.CONTENT_URI, true, observer);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                idleTime = System.currentTimeMillis();
                // Idle with no off-hook since the last ring means the call was not answered; the
                // idle delivered when listening starts, with no ring seen, is no call.
                if (!offHook && ringingStartTime != 0) {
                    missedCall = true;
                    observer.setWindow(ringingStartTime, idleTime);
                }
                Log.d("missed call listener", "----idle----");
                break;
            }
            case TelephonyManager.CALL_STATE_RINGING: {
                // Each new ring clears the flag, so an earlier answered call does not hide this
                // one.
                offHook = false;
                ringingStartTime = System.currentTimeMillis();
                Log.d("missed call listener", "----ringing----");
                break;
            }
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                offHook = true;
                break;
            }
            default:
                break;
        }
    }
}
