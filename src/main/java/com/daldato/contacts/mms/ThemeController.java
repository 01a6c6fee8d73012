/*
 * Switches the compose screen between two background styles by moving a drawable between the
 * header and content layouts. The three layout fields are assigned from outside and must be set
 * before either method runs.
 */
package com.daldato.contacts.mms;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldato.contacts.R;

public class ThemeController {
    final ComposeMessageActivity activity;
    RelativeLayout headerLayout;
    RelativeLayout contentLayout;
    ImageView backgroundImage;
    
    public ThemeController(ComposeMessageActivity activity) {
        this.activity = activity;
    }
    
    public void applyDefaultTheme() {
        contentLayout.setBackgroundResource(
                R.drawable.sms_theme_bkg);
        headerLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Puts the selected drawable on the header, clears the content background and zeroes its
     * padding. applyDefaultTheme does not set padding, so it stays zero after switching back.
     */
    public void applySelectedTheme() {
        headerLayout.setBackgroundResource(
                R.drawable.sms_theme_selected_bkg);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setPadding(0, 0, 0, 0);
    }
}
