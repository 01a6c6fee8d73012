/*
 * Supplies a width and a height for a large size and for a small size.
 */
package com.daldato.contacts.mms.ui;

public interface DimensionProvider {
    int getLargeHeight();

    int getLargeWidth();

    int getSmallHeight();

    int getSmallWidth();
}
