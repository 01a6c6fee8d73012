/*
 * Empty package-private class with no fields or methods.
 */
package com.daldato.contacts.match.core;

class MatchStub {
}
