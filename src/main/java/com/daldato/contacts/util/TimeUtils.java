/*
 * Returns the current system wall-clock time in milliseconds since the epoch.
 */
package com.daldato.contacts.util;

import android.content.Context;

public class TimeUtils {
    public static long currentTimeMillis(Context context) {
        return System.currentTimeMillis();
    }
}
