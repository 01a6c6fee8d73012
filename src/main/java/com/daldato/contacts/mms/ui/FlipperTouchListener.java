/*
 * Passes every touch on the attached view to a GestureDetector whose FlingGestureListener acts on
 * the activity.
 */
package com.daldato.contacts.mms.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipes on the messages page through them.
 */
class FlipperTouchListener implements View.OnTouchListener {
    final NewMessageActivity activity;
    private final GestureDetector detector;

    FlipperTouchListener(NewMessageActivity activity) {
        this.activity = activity;
        detector = new GestureDetector(activity, new FlingGestureListener(activity));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so a touch that the detector does not consume passes on
        // to the view.
        return detector.onTouchEvent(event);
    }
}
