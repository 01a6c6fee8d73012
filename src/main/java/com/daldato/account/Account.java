/*
 * Immutable name and type pair for one account; the constructor rejects the pair unless both parts
 * are non-empty.
 */
package com.daldato.account;

import android.text.TextUtils;

/**
 * This class represents a single account.
 */
public class Account {
    public final String name;
    public final String type;

    public Account(String name, String type) {
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("the name must not be empty: " + name);
        }
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("the type must not be empty: " + type);
        }
        this.name = name;
        this.type = type;
    }
}
