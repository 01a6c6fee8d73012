package com.daldato.iap;

/**
 * What one side sends to its peers. Its text must be a JSON object.
 */
public interface Payload {
    String serialize();
}
