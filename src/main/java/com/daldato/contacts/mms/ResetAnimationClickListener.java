/*
 * Close handler for the web SMS tip that stops and resets the fade, hides the layout, and marks
 * the tip closed so later fade messages are skipped.
 */
package com.daldato.contacts.mms;

import android.view.View;

class ResetAnimationClickListener implements View.OnClickListener {
  final ComposeMessageActivity activity;

  ResetAnimationClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.webSmsTipLayout.clearAnimation();
    activity.tipFadeAnimation.reset();
    activity.webSmsTipLayout.setVisibility(View.GONE);
    activity.webSmsTipClosed = true;
  }

}
