/*
 * Sets the fragment's animationEnded flag to true when the fade-in starts and to false when it
 * ends. As a result, the flag reads true while the animation runs.
 */
package com.daldato.contacts;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class PersonalCardFadeInListener implements AnimationListener {
    final PersonalCardFragment fragment;

    PersonalCardFadeInListener(PersonalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.animationEnded = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.animationEnded = false;
    }
}
