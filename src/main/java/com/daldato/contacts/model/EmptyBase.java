/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.daldato.contacts.model;

public class EmptyBase {}
