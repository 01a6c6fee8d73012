/*
 * Builds a URL string by appending text and query parameters, with "?" before the first parameter
 * and "&" before each later one.
 */
package com.daldato.contacts.sync;

import android.net.Uri;

public class UrlBuilder {

    private StringBuilder builder = new StringBuilder();

    boolean hasParams = false;

    public UrlBuilder() {
    }

    public UrlBuilder(String baseUrl) {
        this();
        append(baseUrl);
    }

    public final UrlBuilder append(String str) {
        if (str != null) {
            builder.append(str);
        }
        return this;
    }

    /**
     * Only values are percent-encoded with Uri.encode, while keys are appended as given; a null
     * key adds nothing, and a null value gives "key=" with nothing after it. Example:
     * appendParam("a", "x y") on "u" gives "u?a=x%20y".
     */
    public final UrlBuilder appendParam(String key, Object value) {
        if (key != null) {
            builder.append(hasParams ? '&' : '?');
            hasParams = true;
            builder.append(key + '=');
            if (value != null) {
                builder.append(Uri.encode(String.valueOf(value)));
            }
        }

        return this;
    }

    @Override
    public final String toString() {
        return builder.toString();
    }
}
