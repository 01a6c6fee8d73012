package com.daldato.contacts.mms.pdu;

/**
 * A multimedia message that cannot be read or stored.
 */
public class MmsException extends Exception {

    public MmsException(String message) {
        super(message);
    }
}
