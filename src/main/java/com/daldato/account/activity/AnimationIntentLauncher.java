/*
 * Animation listener that, once a fade animation ends, starts the prepared intent from the
 * FastRegisterTask owner's activity and then closes that activity.
 */
package com.daldato.account.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.daldato.contacts.R;

class AnimationIntentLauncher implements Animation.AnimationListener {
    AnimationIntentLauncher(FastRegisterTask owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    final FastRegisterTask owner;
    final Intent intent;

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only after the fade has finished, so the new screen opens over an already faded
        // view; fade_in with 0 animates only the incoming screen.
        owner.activity.startActivityForResult(intent, 3003);
        owner.activity.overridePendingTransition(R.anim.fade_in, 0);
        owner.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
