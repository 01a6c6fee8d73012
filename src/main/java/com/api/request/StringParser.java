/*
 * Returns the reply unchanged; it is the default for requests built without a parser.
 */
package com.api.request;

final class StringParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        return value;
    }
}
