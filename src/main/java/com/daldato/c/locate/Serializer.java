/*
 * Converts a detector's raw result object into a string for listeners.
 */
package com.daldato.c.locate;

public interface Serializer {
    public String serialize(Object result);
}
