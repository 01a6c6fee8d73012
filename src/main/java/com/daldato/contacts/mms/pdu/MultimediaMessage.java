package com.daldato.contacts.mms.pdu;

/**
 * The headers a stored multimedia message shares: sender, subject and date (in seconds).
 */
public class MultimediaMessage {
    EncodedString from;
    EncodedString subject;
    long date;

    public EncodedString getFrom() {
        return from;
    }

    public EncodedString getSubject() {
        return subject;
    }

    public long getDateSeconds() {
        return date;
    }
}
