/*
 * Declares an empty public class with no fields or methods.
 */
package com.daldato.contacts.telephony;

public class TelephonyHelper {
}
