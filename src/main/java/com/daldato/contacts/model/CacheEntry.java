package com.daldato.contacts.model;

import java.lang.ref.SoftReference;

/**
 * A photo's load state (0 needs loading, 1 being fetched, 2 loaded) with a soft reference to its
 * bitmap, which the garbage collector may clear under memory pressure.
 */
class CacheEntry {
        int state;
        SoftReference bitmap;
    }
