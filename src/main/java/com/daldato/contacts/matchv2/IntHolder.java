/*
 * Mutable int box that defaults to -1 when built without an argument.
 */
package com.daldato.contacts.matchv2;

public final class IntHolder
{
    public int value;

    public IntHolder(int i)
    {
        super();
        value = i;
    }

    public IntHolder()
    {
        this(-1);
    }
}
