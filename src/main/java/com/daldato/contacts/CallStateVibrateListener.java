/*
 * Tracks call-state changes to drive short vibrations, the caller-location label and
 * message-notification muting. RINGING shows the label for the incoming number and mutes
 * notifications. OFFHOOK shows the label and marks a call in progress. IDLE hides the label,
 * unmutes notifications and resets both flags.
 */
package com.daldato.contacts;

import android.content.Context;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.daldato.contacts.mms.MessageNotifier;
import com.daldato.contacts.util.PrefsFileStore;

/**
 * Vibrates 100 ms when OFFHOOK follows RINGING, an answered call, if key_vibrate_on_pick_up is on.
 * It also vibrates when IDLE follows OFFHOOK, if key_vibrate_on_hang_up is on (both default true).
 */
public class CallStateVibrateListener extends PhoneStateListener {
    private Context mContext = null;

    /**
     * Set on OFFHOOK and cleared on IDLE, so the hang-up vibration fires only when the line was
     * actually off-hook.
     */
    private boolean mIsInCall = false;
    /**
     * True after IDLE and false after RINGING. OFFHOOK straight after IDLE (no ringing) does not
     * vibrate, while OFFHOOK after RINGING does. Because the flag starts false, an OFFHOOK that
     * arrives before any IDLE also vibrates.
     */
    private boolean mIfIdle = false;
    private Vibrator mVibrator = null;

    public CallStateVibrateListener(Context context) {
        mContext = context;
        this.mIsInCall = false;
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Context appContext = this.mContext;

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:

                if (mIsInCall && PrefsFileStore.getBoolean(appContext, "key_vibrate_on_hang_up", true)) {
                    mVibrator.vibrate(100);
                }

                LocationLabelManager.getInstance(appContext).hideLabel();
                MessageNotifier.getInstance(appContext).setMuted(false);

                mIfIdle = true;
                mIsInCall = false;
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                mIfIdle = false;

                LocationLabelManager.getInstance(appContext).showLabel(incomingNumber);
                MessageNotifier.getInstance(appContext).setMuted(true);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                LocationLabelManager.getInstance(appContext).showLabel(incomingNumber);
                mIsInCall = true;

                if (!mIfIdle && PrefsFileStore.getBoolean(appContext, "key_vibrate_on_pick_up", true)) {
                    mVibrator.vibrate(100);
                }
                break;

            default:
                break;
        }
    }

}
