package com.daldato.contacts.mms.ui;

import android.view.animation.Animation;

/**
 * The reply panel is in place: the editor takes the focus and the keyboard opens.
 */
class ReplyRotationCallback implements Animation.AnimationListener {
    final ViewSwitchRunnable runnable;

    ReplyRotationCallback(ViewSwitchRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.activity.textEditor.requestFocus();
        runnable.activity.inputMethodManager.showSoftInput(runnable.activity.textEditor, 0);
    }
}
