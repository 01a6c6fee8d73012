/*
 * Parses a reply as Boolean; any text but "true", case ignored, gives false.
 */
package com.api.request;

final class BooleanParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        return Boolean.parseBoolean(value);
    }
}
