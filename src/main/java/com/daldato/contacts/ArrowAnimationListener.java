/*
 * Chains the receive screen's animation turns by posting message 0 to the activity's handler when
 * each turn ends.
 */
package com.daldato.contacts;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ArrowAnimationListener implements AnimationListener {
    final PersonalCardReceiveActivity activity;

    ArrowAnimationListener(PersonalCardReceiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Until a card arrives, the avatars go round again a second after each turn.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Once counter is non-zero nothing is posted, so the turn that just ended is the last.
        if (activity.counter == 0) {
            activity.handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
