package com.daldato.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Populate the app update alarm when the phone is powered on.
 */
public class PowerOnReceiver extends BroadcastReceiver {

    private static final boolean debug = DebugFlags.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (debug)
            Log.v("PowerOnReceiver", "Receive broadcast, action:" + action);

        // Other actions are only logged, and only in debug builds.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // The ALARM schedule will be cancelled when the device restarted;
            // reschedule it.
            UpdateManager.getInstance(context).scheduleUpdateCheck();
            if (debug)
                Log.d("PowerOnReceiver", "Check update scheduled");
        }
    }

}
