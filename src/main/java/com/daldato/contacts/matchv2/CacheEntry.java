/*
 * Wraps a single value that callers may overwrite directly in place.
 */
package com.daldato.contacts.matchv2;

class CacheEntry {
    protected Object value;


    public CacheEntry(Object val) {
        value = val;
    }
}
