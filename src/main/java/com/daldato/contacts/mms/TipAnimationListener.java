package com.daldato.contacts.mms;

import android.view.View;
import android.view.animation.Animation;

/**
 * The web SMS tip fades once, then is hidden.
 */
class TipAnimationListener implements Animation.AnimationListener {
    final ConversationListFragment fragment;

    TipAnimationListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.webSmsTipShown = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.webSmsTipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
