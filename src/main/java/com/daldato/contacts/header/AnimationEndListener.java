package com.daldato.contacts.header;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the confirm bar once its slide-out has run, so isBottomBarVisible() turns false.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final HeaderPhotoMainActivity activity;

    AnimationEndListener(HeaderPhotoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomBar.setVisibility(View.GONE);
    }
}
