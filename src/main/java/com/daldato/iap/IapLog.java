package com.daldato.iap;

import android.util.Log;

/**
 * Log of the pairing library.
 */
public final class IapLog {
    private IapLog() {
    }

    /**
     * @param level an android.util.Log priority, e.g. 5 for WARN
     */
    public static void log(String tag, int level, Throwable t) {
        Log.println(level, tag, Log.getStackTraceString(t));
    }
}
