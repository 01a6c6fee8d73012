/*
 * Makes the dialer's filter tool view visible once the show animation ends; start and repeat
 * callbacks do nothing.
 */
package com.daldato.contacts;

import android.view.View;
import android.view.animation.Animation;

class DialerShowAnimationListener implements Animation.AnimationListener {
    final TwelveKeyDialerFragment fragment;

    DialerShowAnimationListener( final TwelveKeyDialerFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd( Animation animation ) {
        // Pairs with DialerHideAnimationListener, which sets the same view back to GONE.
        fragment.filterToolView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat( Animation animation ) {
    }

    @Override
    public void onAnimationStart( Animation animation ) {
    }

}
