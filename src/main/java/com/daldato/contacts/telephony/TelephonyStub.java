package com.daldato.contacts.telephony;

/**
 * Declares an empty public class that holds no state or behaviour.
 */
public class TelephonyStub {
}
