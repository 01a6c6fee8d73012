/*
 * Class with no members.
 */
package com.daldato.contacts.mms;

class EmptyHolder {
}
