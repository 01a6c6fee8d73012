/*
 * Converts a raw reply string into the value a request returns. Requests pick one of these shared
 * instances, and each subclass decides what malformed input does.
 */
package com.api.request;

public abstract class ValueParser {
    public static final ValueParser THROWING = new ThrowingParser();
    public static final ValueParser PAIR = new PairParser();
    public static final ValueParser BOOLEAN = new BooleanParser();
    public static final ValueParser OBJECT = new ObjectParser();
    public static final ValueParser STRING = new StringParser();
    public static final ValueParser STRING_LIST = new ListParser();
    public static final ValueParser INTEGER = new IntParser();
    public static final ValueParser LONG = new LongParser();

    public abstract Object parse(String value);
}
