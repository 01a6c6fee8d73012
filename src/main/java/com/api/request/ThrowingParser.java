/*
 * Throws RuntimeException on any input, so no reply is ever parsed through it.
 */
package com.api.request;

final class ThrowingParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        throw new RuntimeException("this is not gonna happend, unless you call it directly");
    }
}
