/*
 * Holds the contact column names used in queries and picks one set once, when the class loads, by
 * API level.
 */
package com.daldato.sync.backup;

import android.os.Build;

/**
 * This class is used to define different sql-columns for version 7 or lower.
 *
 */
public class ContactColumns {
    public static final int[] typeValues = {
            0, 1, 2, 3
    };
    public static final String[] fullColumns = new String[] {
            "_id",
            "deleted",
            "account_name",
            "account_type",
            "starred",
            "times_contacted",
            "last_time_contacted",
            "display_name"
    };
    public static final String[] basicColumns = new String[] {
            "_id",
            "deleted",
            "account_name",
            "account_type",
            "starred",
            "times_contacted",
            "last_time_contacted",
    };

    /**
     * Above API level 7 the set includes "display_name"; at level 7 or below, the basic set
     * without it is used.
     */
    public static final boolean isModernSdk = Build.VERSION.SDK_INT > 7;

    /**
     * Fixed for the life of the process, because isModernSdk is a static final read during class
     * initialization.
     */
    public static final String[] activeColumns = isModernSdk ? fullColumns :  basicColumns;
}
