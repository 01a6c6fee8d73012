/*
 * Builds Credentials from the first two comma-separated fields of a reply.
 */
package com.api.request;

import com.api.Credentials;

final class PairParser
        extends ValueParser {
    @Override
    public Object parse(String value) {
        String[] values = value.split(",");
        return new Credentials(values[0], values[1]);
    }
}
