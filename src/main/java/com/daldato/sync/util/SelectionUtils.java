/*
 * Joins two SQL selection clauses with AND, wrapping each in parentheses so an OR inside one keeps
 * its grouping; if either is empty the other is returned unchanged.
 */
package com.daldato.sync.util;

import android.text.TextUtils;

public class SelectionUtils {
    public static String combineSelections(String a, String b) {
        String combined;

        if (TextUtils.isEmpty(a)) {
            combined = b;
        } else if (TextUtils.isEmpty(b)) {
            combined = a;
        } else {
            combined = "(" + a + ") AND (" + b + ")";
        }

        return combined;
    }
}
