/*
 * Loads the zoom_enter animation and starts it on the guide layout. It therefore has to run on the
 * main thread after the activity's layout holds personal_card_guide_layout.
 */
package com.daldato.contacts;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class PersonalCardGuideStartRunnable implements Runnable {
    final PersonalCardGuideActivity activity;

    PersonalCardGuideStartRunnable(PersonalCardGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Animation zoomIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_enter);
        activity.findViewById(R.id.personal_card_guide_layout).startAnimation(zoomIn);
    }
}
