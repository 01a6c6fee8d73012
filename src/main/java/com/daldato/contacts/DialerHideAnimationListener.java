/*
 * Ends the dialer's hide animation by removing the filter tool view from layout and resetting the
 * filter button; start and repeat events are ignored.
 */
package com.daldato.contacts;

import android.view.View;
import android.view.animation.Animation;

class DialerHideAnimationListener implements Animation.AnimationListener {
    final TwelveKeyDialerFragment fragment;

    DialerHideAnimationListener( final TwelveKeyDialerFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd( Animation animation ) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        fragment.filterToolView.setVisibility(View.GONE);
        fragment.resetFilterButton();
    }

    @Override
    public void onAnimationRepeat( Animation animation ) {
    }

    @Override
    public void onAnimationStart( Animation animation ) {
    }

}
