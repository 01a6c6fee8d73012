/*
 * Holds the app's sync content URIs and turns stored string values into typed objects by a numeric
 * type code: 1 string, 2 boolean, 3 int, 4 long.
 */
package com.daldato.contacts.sync;

import android.net.Uri;

public class SyncUtils {
    private static final int TYPE_STRING = 1;
    private static final int TYPE_BOOL = 2;
    private static final int TYPE_INT = 3;
    private static final int TYPE_LONG = 4;

    public static final Uri baseUri = Uri.parse("content://com.daldato.contacts.sync");
    public static final Uri accountUri = Uri.withAppendedPath(baseUri, "account");

    private SyncUtils() {
    }

    /**
     * Null input, an unknown type code or a parse failure gives null, and failures print a stack
     * trace; ContactDataBuilder skips a column when it gets null.
     */
    public static final Object parseValue(String value, int type) {
        if (value == null) {
            return null;
        }

        try {
            switch (type) {
                case TYPE_STRING:
                    return value;
                case TYPE_BOOL:
                    // a leading digit means a numeric flag, anything but 0 is true
                    if (value != null && value.charAt(0) >= '0' && value.charAt(0) <= '9') {
                        return Boolean.valueOf(!(Integer.valueOf(value).equals(Integer.valueOf(0))));
                    }
                    return Boolean.valueOf(value);
                case TYPE_INT:
                    return Integer.valueOf(value);
                case TYPE_LONG:
                    return Long.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
