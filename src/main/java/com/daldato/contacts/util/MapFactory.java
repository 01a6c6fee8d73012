/*
 * Returns a new, empty raw HashMap on every call.
 */
package com.daldato.contacts.util;

import java.util.HashMap;

public class MapFactory {

    public static HashMap createHashMap() {
    	return new HashMap();
    }
}
