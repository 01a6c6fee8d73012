/*
 * Turns a horizontal fling into navigation with a nonzero horizontal velocity. A leftward move of
 * more than 50 pixels shows the next item and a rightward one shows the previous. For example, 300
 * to 200 moves 100 left and shows next.
 */
package com.daldato.contacts.mms.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final NewMessageActivity activity;

    FlingGestureListener(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() - e2.getX() > 50.0f && Math.abs(velocityX) > 0.0f) {
            this.activity.showNext();
            return true;
        } else if (e2.getX() - e1.getX() <= 50.0f || Math.abs(velocityX) <= 0.0f) {
            return false;
        } else {
            this.activity.showPrevious();
            return true;
        }
    }
}
