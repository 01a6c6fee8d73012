package com.daldato.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

/**
 * Whether a network connection is up, the system's network settings, and the notices shown when
 * the network is missing.
 */
public class ConnectionUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openNetworkSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void openNetworkSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
    }

    /**
     * The dialog of a server call that failed for want of a network; id is the caller's dialog id
     * for it (1001).
     */
    public static void showDialog(Activity activity, int id) {
        new AlertDialog.Builder(activity).setTitle(R.string.network_error_title)
                .setMessage(R.string.network_unavailable)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showNetworkHint(Context context) {
        Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
    }
}
