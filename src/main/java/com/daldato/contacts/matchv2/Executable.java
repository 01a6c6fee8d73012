/*
 * Callback for work that takes no arguments and returns nothing.
 */
package com.daldato.contacts.matchv2;

public abstract interface Executable {
    public abstract void execute();
}
