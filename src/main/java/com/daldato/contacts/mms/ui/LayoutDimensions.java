/*
 * Maps layout type 10 to a wide 480x320 large size and a 240x80 small size, and type 11 to 320x480
 * and 320x160. Any other type is rejected by the constructor.
 */
package com.daldato.contacts.mms.ui;

public class LayoutDimensions implements DimensionProvider {
    /**
     * The constructor either stores 10 or 11 or throws, so every getter sees one of those two
     * values.
     */
    private int layoutType = -1;

    public LayoutDimensions(int type) {
        if (type == 10 || type == 11) {
            this.layoutType = type;
            return;
        }
        throw new IllegalArgumentException("Bad layout type detected: " + type);
    }

    @Override
    public int getLargeWidth() {
        return this.layoutType == 10 ? 480 : 320;
    }

    @Override
    public int getLargeHeight() {
        return this.layoutType == 10 ? 320 : 480;
    }

    @Override
    public int getSmallWidth() {
        return this.layoutType == 10 ? 240 : 320;
    }

    @Override
    public int getSmallHeight() {
        return this.layoutType == 10 ? 80 : 160;
    }
}
