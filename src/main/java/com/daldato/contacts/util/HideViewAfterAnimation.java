/*
 * Animation listener that sets the given view to GONE once its animation ends, so it no longer
 * takes layout space. The start and repeat callbacks do nothing.
 */
package com.daldato.contacts.util;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAfterAnimation implements Animation.AnimationListener {

    final View view;

    HideViewAfterAnimation(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
