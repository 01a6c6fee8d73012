/*
 * Empty public class with no fields or methods.
 */
package com.daldato.contacts.matchv2;

public class MatchPlaceholder {
}
