package com.daldato.account.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.daldato.contacts.R;

/**
 * After the fade the retrieve-password screen opens for a result; the login screen stays to pass that result on.
 */
class RetrievePasswordLaunchListener implements Animation.AnimationListener {
    final RetrievePhoneNumberTask owner;
    final Intent intent;

    RetrievePasswordLaunchListener(RetrievePhoneNumberTask owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.startActivityForResult(intent, 1000);
        owner.activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
