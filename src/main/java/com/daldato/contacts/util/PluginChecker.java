/*
 * Device checks compare the lowercased, trimmed Build.MODEL against fixed model names.
 * isPluginEnabled decides whether a plugin package is usable and caches the answer in static
 * fields for the life of the process. A missing package gives false at once; otherwise the
 * plugin's status provider is queried, and a status of 1 means enabled.
 */
package com.daldato.contacts.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class PluginChecker {

    private static boolean pluginQueried = false;
    private static boolean pluginInstalled = false;
    private static Boolean cachedStatus = null;

    public static boolean isM9Device() {
        // A null or empty model becomes "", which matches none of the names.
        String model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.toLowerCase().trim();
        boolean isM9 = "m9".equals(model);
        return isM9;
    }

    public static boolean isAhongDevice() {
        String model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.toLowerCase().trim();
        boolean isOhter = "ahong73_gb".equals(model)
                || "ahong73cu_gb".equals(model)
                || "lenovo a60".equals(model);
        return isOhter;
    }

    public static boolean isGtI9100Device() {
        String model = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.toLowerCase().trim();
        boolean isOhter = "gt-i9100".equals(model);
        return isOhter;
    }

    private static void setPluginStatus(boolean status) {
        pluginQueried = true;
        pluginInstalled = status;
    }

    public static boolean isPluginEnabled(Context context) {
        // Once any result has been recorded, later calls return it without checking again, even if
        // the plugin is installed or removed afterwards.
        if (pluginQueried) {
            return pluginInstalled;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.dianxin.plugin.contacts", 0);
            if (pi == null) {
                // The plugin is not installed.
                setPluginStatus(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The plugin is not installed.
            setPluginStatus(false);
        }

        // When the package lookup succeeded, nothing has been recorded yet, so control falls
        // through to the provider query.
        if (pluginQueried) {
            return pluginInstalled;
        }


        // Ask the plugin's content provider for its status.
        Cursor cursor = null;
        Uri uri = Uri.parse("content://com.dianxin.plugin.contacts/api/status");
        try {
            cursor = context.getContentResolver().query(uri,
                    null, // projection
                    null, // selection
                    null, // selectionArgs
                    null); // sort order

            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is missing, and the catch below
                // records false.
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                setPluginStatus(status == 1 ? true : false);
            } else {
                setPluginStatus(false);
            }
        } catch (Exception e) {
            // Every failure path, including a null or empty cursor above, records false, so the
            // method always caches an answer.
            setPluginStatus(false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pluginInstalled;
    }

}
