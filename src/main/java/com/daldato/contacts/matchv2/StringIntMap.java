/*
 * Maps string keys to ints and returns -1 for a missing key, so a stored -1 cannot be told apart
 * from absence.
 */
package com.daldato.contacts.matchv2;

import java.util.HashMap;

public class StringIntMap {
    private HashMap values = new HashMap();

    public void putValue(String key, int value) {
	values.put(key, value);
    }

    public int getValue(String key) {
	Integer value = (Integer) (values.get(key));
	return (null == value) ? -1 : value.intValue();
    }
}
