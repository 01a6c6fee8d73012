package com.daldato.contacts.mms;

/**
 * Limits of the multimedia messages.
 */
class TimeUtils {
    /**
     * The largest MMS in bytes.
     */
    static int getSizeLimit() {
        return 300 * 1024;
    }
}
