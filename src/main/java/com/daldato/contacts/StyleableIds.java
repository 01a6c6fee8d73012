/*
 * Attribute id arrays for custom view styleables. The drawer container's array lists its handle,
 * hidden, content and hint attributes by resource name, while the other arrays hold raw ids.
 */
package com.daldato.contacts;

/**
 * Attribute id arrays for the app's styleables.
 */
public final class StyleableIds {
    public static final int[] attrsSingleA = { 2130771975 };
    public static final int[] drawerViewContainerAttrs = { R.attr.handle, R.attr.hidden,
            R.attr.content, R.attr.hint };
    public static final int[] attrsQuadC = { 2130771976, 2130771977,
            2130771978, 2130771979 };
    public static final int[] attrsPairD = { 2130771973, 2130771974 };
    public static final int[] attrsSingleE = { 2130771968 };
}
