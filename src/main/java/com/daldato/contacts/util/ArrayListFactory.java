/*
 * Returns a fresh, empty raw ArrayList on every call.
 */
package com.daldato.contacts.util;

import java.util.ArrayList;

public class ArrayListFactory {
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public static ArrayList newList() {
        return new ArrayList();
    }
}
