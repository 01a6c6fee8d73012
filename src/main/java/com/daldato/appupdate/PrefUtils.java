package com.daldato.appupdate;

import android.content.Context;
import android.content.SharedPreferences;

/** The update library's own preferences: the server, the known versions, the re-download flag. */
public class PrefUtils {

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("appupdate", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
