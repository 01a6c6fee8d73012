/*
 * Passes a package-removal broadcast to AlarmScheduler along with the removed package name, taken
 * from the scheme-specific part of the intent's data URI.
 */
package com.daldato.dc2dm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.dc2dm.AlarmScheduler;

public class PackageRemovedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler.onPackageRemoved(context, intent.getData().getSchemeSpecificPart());
    }
}
