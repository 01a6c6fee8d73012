package com.daldato.contacts.mms.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Sets up the slide layout of the multimedia screens once: its dimensions follow the screen's
 * orientation (10 landscape, 11 portrait).
 */
public class MmsUiInitializer {
    private static DimensionProvider dimensions;

    public static synchronized void initialize(Context context) {
        if (dimensions == null) {
            boolean landscape = context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
            dimensions = new LayoutDimensions(landscape ? 10 : 11);
        }
    }
}
