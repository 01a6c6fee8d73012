/*
 * Splits on commas into a String array; empty or null yields null.
 */
package com.api.request;

final class ListParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        return (value == null) || (value.length() == 0) ? null : value.split(",");
    }
}
