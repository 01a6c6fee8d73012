package com.daldato.contacts.mms.pdu;

/**
 * A multimedia message with its recipients.
 */
public class MmsRequest extends MultimediaMessage {
    EncodedString[] to;

    public EncodedString[] getTo() {
        return to;
    }

    public long getDate() {
        return date;
    }
}
