/*
 * Turns touches into ad switches on the activity: a move more than 30 pixels left of the previous
 * event calls switchAd(-1), and a move more than 30 pixels right calls switchAd(1). It returns
 * true for every event, which keeps move and up events coming.
 */
package com.daldato.advertise.ui;

import android.view.MotionEvent;
import android.view.View;

class AdSwipeListener implements View.OnTouchListener {

    final ADMainActivity activity;
    private float        lastX;
    private float        downX;

    AdSwipeListener(ADMainActivity adn) {
        activity = adn;
        lastX = 0.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            float x = event.getX();
            if (x < (lastX - 30.0F)) {
                activity.switchAd(-1);
            } else if (x > (lastX + 30.0F)) {
                activity.switchAd(1);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            downX = lastX;
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            float x = event.getX();
            // A tap without horizontal movement advances to the next ad
            if (x < (downX + 1.0F) && x > (downX - 1.0F)) {
                activity.switchAd(1);
            }
        }
        // lastX is reset after every event, so each move is measured against the event before it
        // and not against the press point; a slow drag of under 30 pixels per event never
        // switches.
        lastX = event.getX();
        return true;
    }
}
