/*
 * Hashes a string to a decimal int string: each char is XORed into the state and multiplied, then
 * shifts and adds spread the bits, so the result may be negative.
 */
package com.daldato.sync.util;

public class HashUtils {
    public static String hash(String string) {
        return String.valueOf(mixHash(string));
    }

    private static int mixHash(String string) {
        int h = 0x811c9dc5;
        for (int i = 0; i < string.length(); i++) {
            h ^= string.charAt(i);
            h *= 0x01000193;
        }
        h += h << 13;
        h ^= h >> 7;
        h += h << 3;
        h ^= h >> 17;
        h += h << 5;
        return h;
    }
}
