package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of tab indicators of a TabHost. TabHost adds one indicator per tab and marks the current
 * one selected.
 */
public class TabWidget extends LinearLayout {

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
