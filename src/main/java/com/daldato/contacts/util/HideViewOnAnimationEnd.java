/*
 * Sets the watched view to GONE in onAnimationEnd, which also frees the space it took in the
 * layout. Start and repeat events are ignored, so only the end of the animation changes anything.
 */
package com.daldato.contacts.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * 当视图的动画完成后将视图隐藏的动画监听.
 *
 */
final class HideViewOnAnimationEnd implements Animation.AnimationListener {

    final View view;

    HideViewOnAnimationEnd(View view) {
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
