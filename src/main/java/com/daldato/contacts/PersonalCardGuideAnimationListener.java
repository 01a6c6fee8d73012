/*
 * When the guide animation ends, reports RESULT_OK and closes PersonalCardGuideActivity; start and
 * repeat events are ignored.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class PersonalCardGuideAnimationListener implements AnimationListener {
    final PersonalCardGuideActivity activity;

    PersonalCardGuideAnimationListener(PersonalCardGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The result is set before finish so that it is the one delivered to the calling activity.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
