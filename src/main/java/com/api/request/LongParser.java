/*
 * Parses a reply as a long; non-numeric text throws NumberFormatException.
 */
package com.api.request;

final class LongParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        return Long.parseLong(value);
    }
}
