/*
 * Waits for an animation to finish, then starts the stored intent from the activity of its
 * LoginToVerifyPhoneListener owner with a fade-in and finishes that activity. The old screen stays
 * visible until the animation ends.
 */
package com.daldato.account.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.daldato.contacts.R;

/*package*/ class LaunchAfterAnimationListener implements Animation.AnimationListener {
    final Intent intent;
    final LoginToVerifyPhoneListener owner;

    /*package*/ LaunchAfterAnimationListener(LoginToVerifyPhoneListener loginToVerifyPhoneListener, Intent intent) {
        owner = loginToVerifyPhoneListener;
        this.intent = intent;
    }

    public void onAnimationStart(Animation animation) {

    }

    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * overridePendingTransition must follow startActivity to apply to that launch, so these three
     * steps keep this order.
     */
    public void onAnimationEnd(Animation animation) {
        try {
            owner.activity.startActivity(intent);
            owner.activity.overridePendingTransition(R.anim.fade_in, 0);
            owner.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
};
