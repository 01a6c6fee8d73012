/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.daldato.advertise.ui;

class AdPlaceholder {}
