package com.daldato.contacts.mms.ui;

import android.view.animation.Animation;

/**
 * When the bottom panel has turned away, the panel swap of its state runs: here the reply panel
 * goes and the normal panel comes back (state 2).
 */
class LeftPanelFlipListener implements Animation.AnimationListener {
    final NewMessageActivity activity;
    private final int state;

    LeftPanelFlipListener(NewMessageActivity activity) {
        this(activity, 2);
    }

    LeftPanelFlipListener(NewMessageActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.rootView.post(new ViewSwitchRunnable(activity, state));
    }
}
