package com.daldato.contacts.matchv2;

/**
 * What the call log index keeps of one call beside its number: when, which type (1 incoming, 2
 * outgoing, 3 missed), how long, and on which SIM card.
 */
public final class CallRecord {
    public long date;
    public int type;
    public int duration;
    public int simId;

    public CallRecord() {
        this(0, 0, 0, -1);
    }

    public CallRecord(long date, int type, int duration) {
        this(date, type, duration, -1);
    }

    public CallRecord(long date, int type, int duration, int simId) {
        this.date = date;
        this.type = type;
        this.duration = duration;
        this.simId = simId;
    }
}
