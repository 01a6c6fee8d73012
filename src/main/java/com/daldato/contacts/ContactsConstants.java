/*
 * Holds no members; the final modifier blocks any subclass.
 */
package com.daldato.contacts;

public final class ContactsConstants {
}
