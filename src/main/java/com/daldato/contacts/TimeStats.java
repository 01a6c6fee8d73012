package com.daldato.contacts;

/**
 * The plugin's record of one call: its row id, the call log row it refers to, the card it went
 * through (0 is the C card, otherwise G) and its connect time in seconds.
 */
class TimeStats {
    long startTime;
    long endTime;
    int count;
    long duration;
}
