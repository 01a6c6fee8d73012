/*
 * Animation listener for the web SMS tip. The tip is marked closed as soon as the fade starts, and
 * its layout is hidden when the fade ends. Repeats are ignored.
 */
package com.daldato.contacts.mms;

import android.view.View;
import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener {
  final ComposeMessageActivity activity;

  ViewAnimationListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.webSmsTipLayout.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    activity.webSmsTipClosed = true;
  }

}
