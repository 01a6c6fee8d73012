package com.daldato.contacts;

/**
 * One row of the call detail list: a date header (type 0, date only) or a call with its type,
 * duration in seconds, number and date.
 */
class CallLogDetailItem {
    private final int type;
    private final int duration;
    private final String number;
    private final long date;

    CallLogDetailItem(int type, long date) {
        this(type, 0, null, date);
    }

    CallLogDetailItem(int type, int duration, String number, long date) {
        this.type = type;
        this.duration = duration;
        this.number = number;
        this.date = date;
    }

    int getType() {
        return type;
    }

    int getDuration() {
        return duration;
    }

    long getDate() {
        return date;
    }
}
