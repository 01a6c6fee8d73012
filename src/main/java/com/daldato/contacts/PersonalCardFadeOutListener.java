/*
 * Marks the fragment's animation as paused when the fade-out starts. If the window is still active
 * when it ends, the pause is cleared and message 1 is posted to the fragment's handler one second
 * later, which restarts the oval animation. Otherwise animationPaused stays true.
 */
package com.daldato.contacts;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class PersonalCardFadeOutListener implements AnimationListener {
    final PersonalCardFragment fragment;

    PersonalCardFadeOutListener(PersonalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.animationPaused = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.isWindowActive()) {
            fragment.animationPaused = false;
            fragment.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
