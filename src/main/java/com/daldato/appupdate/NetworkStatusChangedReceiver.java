/*
 * On each connectivity-change broadcast, reschedules the update check through UpdateManager. When
 * the broadcast does not report lost connectivity and the pref-need-redownload preference is true,
 * it also sets a wakeup alarm. That alarm sends a DOWNLOAD_RETRY intent to a service in this
 * package five seconds later. Broadcasts with any other action are ignored.
 */
package com.daldato.appupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkStatusChangedReceiver extends BroadcastReceiver {

    private static final boolean debug = DebugFlags.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            UpdateManager.getInstance(context).scheduleUpdateCheck();
            if (debug)
                Log.d("NetworkStatusChangedReceiver", "Check update scheduled");

            // failover is read only for the debug log.
            boolean failover = intent.getBooleanExtra("isFailover", false);
            // A missing noConnectivity extra defaults to false, so a broadcast without it counts
            // as connected.
            boolean noNetwork = intent.getBooleanExtra("noConnectivity", false);
            if (debug) {
                Log.d("NetworkStatusChangedReceiver", "Receive network status chaned broadcast, failover:" + failover
                        + ", noNetwork:" + noNetwork);
            }
            if (!noNetwork && PrefUtils.getBoolean(context, "pref-need-redownload", false)) {
                if (debug) {
                    Log.d("NetworkStatusChangedReceiver", "Schedule re-download");
                }

                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Firstly, try to re-download it in 5 seconds
                Intent triggerDownload = new Intent("com.daldato.appupdate.intent.DOWNLOAD_RETRY");
                // setPackage limits the retry intent to this app's own package.
                triggerDownload.setPackage(context.getPackageName());
                // With request code 0 and FLAG_CANCEL_CURRENT, a repeat broadcast cancels the
                // earlier pending retry instead of stacking a second one. The alarm fires at
                // wall-clock now plus 5000 ms.
                PendingIntent pi = PendingIntent.getService(context, 0, triggerDownload,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000L, pi);
            }
        }
    }
}
