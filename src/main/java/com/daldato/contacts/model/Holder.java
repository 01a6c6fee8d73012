/*
 * Declares an empty public class with no fields or methods.
 */
package com.daldato.contacts.model;

public class Holder {}
