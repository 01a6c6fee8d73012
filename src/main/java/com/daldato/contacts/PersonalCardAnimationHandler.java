/*
 * Starts one round of the two oval avatar animations on message 1, but only while the fragment's
 * window is active; other messages do nothing. PersonalCardFadeOutListener posts message 1 one
 * second after a fade-out ends, which is how the rounds repeat.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PersonalCardAnimationHandler extends Handler {
    final PersonalCardFragment fragment;

    PersonalCardAnimationHandler(PersonalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (fragment.isWindowActive()) {
                    // Resetting first makes each round replay from the start. The inner avatars
                    // are hidden while the outer ones animate.
                    fragment.leftOvalAnimation.reset();
                    fragment.rightOvalAnimation.reset();

                    fragment.animLeftAvatar.setVisibility(View.VISIBLE);
                    fragment.animRightAvatar.setVisibility(View.VISIBLE);
                    fragment.animLeftAvatarInside.setVisibility(View.INVISIBLE);
                    fragment.animRightAvatarInside.setVisibility(View.INVISIBLE);

                    fragment.animLeftAvatar.startAnimation(fragment.leftOvalAnimation);
                    fragment.animRightAvatar.startAnimation(fragment.rightOvalAnimation);
                }
                break;
            default:
                break;
        }
    }
}
