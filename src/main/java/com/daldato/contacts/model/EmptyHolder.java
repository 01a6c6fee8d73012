/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.daldato.contacts.model;

class EmptyHolder {}
