/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.daldato.contacts;

class ContactsEmptyHolder {
}
