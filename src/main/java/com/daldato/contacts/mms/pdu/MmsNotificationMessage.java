package com.daldato.contacts.mms.pdu;

/**
 * The notice of a multimedia message still to download: its expiry (seconds) and size.
 */
public class MmsNotificationMessage extends MultimediaMessage {
    long expiry;
    long messageSize;

    public long getExpiry() {
        return expiry;
    }

    public long getMessageSize() {
        return messageSize;
    }
}
