/*
 * Waits for a fade animation to end, then starts the stored intent from the activity of the owning
 * VerifyPhoneTask with a fade-in and finishes that activity.
 */
package com.daldato.account.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.daldato.contacts.R;

/*package*/ class LaunchAfterFadeListener implements Animation.AnimationListener {

    final Intent intent;
    final VerifyPhoneTask owner;

    /*package*/ LaunchAfterFadeListener(VerifyPhoneTask verifyPhoneTask, Intent intent) {
        owner = verifyPhoneTask;
        this.intent = intent;
    }

    public void onAnimationStart(Animation animation) {

    }

    public void onAnimationRepeat(Animation animation) {


    }

    /**
     * The transition call must come right after startActivity to affect that launch; an exception
     * is only logged and leaves the current screen open.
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
}
