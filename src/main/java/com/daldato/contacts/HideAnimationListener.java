/*
 * Ends the collapse of the filter tool. When the animation ends it hides the filter tool view,
 * resets the filter button and refreshes the call-log query, in that order. Start and repeat do
 * nothing.
 */
package com.daldato.contacts;

import android.view.View;
import android.view.animation.Animation;

/**
 * 收起行为监听器
 */
class HideAnimationListener implements Animation.AnimationListener {

    private final TwelveKeyDialerFragment fragment;

    HideAnimationListener(TwelveKeyDialerFragment f) {
        fragment = f;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.filterToolView.setVisibility(View.GONE);
        fragment.resetFilterButton();
        fragment.refreshCallLogQuery();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
