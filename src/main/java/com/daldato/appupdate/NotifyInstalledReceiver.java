/*
 * Starts AppUpdateService when it receives the NOTIFY_INSTALLED action and ignores any other
 * action; the service gets a fresh intent, so extras from the broadcast are not passed on.
 */
package com.daldato.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifyInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.daldato.appupdate.intent.NOTIFY_INSTALLED".equals(action)) {
            if (DebugFlags.DEBUG) {
                Log.d("NotifyInstalledReceiver", "got an " + action);
            }
            context.startService(new Intent(context, AppUpdateService.class));
        }
    }
}
