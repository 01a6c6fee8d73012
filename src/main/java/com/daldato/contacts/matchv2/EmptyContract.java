/*
 * Declares no members; it is an empty class.
 */
package com.daldato.contacts.matchv2;

public class EmptyContract {
}
