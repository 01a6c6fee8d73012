package com.daldato.contacts.mms.pdu;

/**
 * A multimedia message that was received.
 */
public class MmsMessage extends MmsRequest {
}
