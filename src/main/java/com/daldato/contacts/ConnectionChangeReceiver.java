/*
 * Keeps a PersonalCardFragment's networkAvailable flag in step with connectivity broadcasts and
 * asks the fragment to restart its phone animation whenever the flag may have changed. It reads
 * and writes the fragment's package-visible fields directly, so it depends on the fragment having
 * been attached to an activity.
 */
package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    final PersonalCardFragment fragment;

    public ConnectionChangeReceiver(PersonalCardFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)fragment.activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the flag is forced to false; the call below then returns without
        // animating, because startPhoneAnimation requires networkAvailable.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            if (fragment.networkAvailable != connectivityManager.getActiveNetworkInfo()
                    .isAvailable()) {
                fragment.networkAvailable = connectivityManager.getActiveNetworkInfo()
                        .isAvailable();
                fragment.startPhoneAnimation();
            }
        } else {
            fragment.networkAvailable = false;
            fragment.startPhoneAnimation();
        }
    }
}
