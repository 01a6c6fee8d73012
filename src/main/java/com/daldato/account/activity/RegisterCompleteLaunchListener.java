package com.daldato.account.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.daldato.contacts.R;

/**
 * After the fade the registration-done screen opens for a result; the register screen stays to return the account when it closes.
 */
class RegisterCompleteLaunchListener implements Animation.AnimationListener {
    final RegisterTask owner;
    final Intent intent;

    RegisterCompleteLaunchListener(RegisterTask owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.startActivityForResult(intent, 3000);
        owner.activity.overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
