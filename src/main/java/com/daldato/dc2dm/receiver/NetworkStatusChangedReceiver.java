/*
 * Reacts to connectivity broadcasts by rescheduling a delayed CONNECT alarm. On a connectivity
 * change it first cancels the pending alarm. It then schedules a new one 8 seconds out only when
 * the reconnect policy allows it and the broadcast does not report that connectivity is gone. On a
 * background-data setting change it schedules the same alarm or cancels it, depending on the
 * policy.
 */
package com.daldato.dc2dm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daldato.dc2dm.AlarmScheduler;
import com.daldato.dc2dm.ReconnectPolicy;
import com.daldato.dc2dm.DcUtils;

public class NetworkStatusChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReconnectPolicy policy = DcUtils.createReconnectPolicy(context);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER,
                    false);
            final boolean noConnection = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            // Cancelling before deciding means a broadcast that reports no connectivity, or a
            // policy that forbids reconnecting, leaves no alarm pending.
            AlarmScheduler.cancelAlarm(context);

            if (policy.isReconnectAllowed(true)) {
                if (!noConnection) {
                    // we delay 8 seconds to make sure we have alive network connection for
                    // sure.
                    AlarmScheduler.scheduleAlarm(context, "com.daldato.dc2dm.action.CONNECT", 8000L);
                }
            }

        } else if (ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED
                .equals(intent.getAction())) {
            // Schedule the alarm.
            if (policy.isReconnectAllowed(true)) {
                // we delay 8 seconds to make sure we have alive network connection for sure.
                AlarmScheduler.scheduleAlarm(context, "com.daldato.dc2dm.action.CONNECT", 8000L);
            } else {
                AlarmScheduler.cancelAlarm(context);
            }
        }
    }
}
