package com.daldato.contacts.mms;

import android.view.animation.AnimationUtils;

import com.daldato.contacts.R;

/**
 * Fades the guide in once it is on screen; a touch then dismisses it.
 */
class GuideDismissRunnable implements Runnable {
    final BlessMessageGuideActivity activity;

    GuideDismissRunnable(BlessMessageGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(android.R.id.content).startAnimation(
                AnimationUtils.loadAnimation(activity, R.anim.fade_in));
    }
}
