/*
 * Returns a fresh, empty raw HashSet on every call.
 */
package com.daldato.contacts.util;

import java.util.HashSet;

public class HashSetFactory {
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public static HashSet newSet() {
        return new HashSet();
    }
}
