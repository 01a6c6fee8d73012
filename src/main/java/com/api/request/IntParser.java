/*
 * Parses a reply as an int; non-numeric text throws NumberFormatException.
 */
package com.api.request;

final class IntParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        return Integer.parseInt(value);
    }
}
