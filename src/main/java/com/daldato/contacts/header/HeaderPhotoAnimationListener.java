package com.daldato.contacts.header;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Runs the loading scan again each time it ends, for as long as its view still shows it;
 * stopLoadingAnimation hides the view and clears the animation.
 */
class HeaderPhotoAnimationListener implements Animation.AnimationListener {
    final HeaderPhotoMainViews views;
    final ImageView loading;
    final ScaleAnimation animation;

    HeaderPhotoAnimationListener(HeaderPhotoMainViews views, ImageView loading, ScaleAnimation animation) {
        this.views = views;
        this.loading = loading;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        if (loading.getVisibility() == View.VISIBLE && loading.getAnimation() == animation) {
            loading.startAnimation(animation);
        }
    }
}
