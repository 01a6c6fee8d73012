package com.daldato.contacts;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches off the guide's digits field, which only shows the digits the guide types.
 */
class DialtactsTouchListener implements View.OnTouchListener {
    final DialtactsActivity activity;

    DialtactsTouchListener(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
