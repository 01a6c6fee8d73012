package com.daldato.account.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.daldato.contacts.R;

/**
 * Network state for the account screens: whether a connection is up, the system's network
 * settings, and the dialog for a failed server call.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** The dialog of a server call that failed for the network or an unexpected answer. */
    public static void showError(Activity activity, int id) {
        new AlertDialog.Builder(activity).setTitle(R.string.error_title_network)
                .setMessage(R.string.error_network).setPositiveButton(R.string.button_confirm, null)
                .show();
    }
}
