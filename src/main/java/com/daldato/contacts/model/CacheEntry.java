package com.daldato.contacts.model;

import java.lang.ref.SoftReference;

/**
 * Pairs an int key with a soft reference, which the garbage collector may clear under memory
 * pressure.
 */
class CacheEntry {
        int key;
        SoftReference reference;
    }
