/*
 * Focus handler that collapses the compose editor when the watched view gains focus and expands it
 * when focus leaves.
 */
package com.daldato.contacts.mms;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
  final ComposeMessageActivity activity;

  FocusChangeListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      activity.collapseEditor();
    } else {
      activity.expandEditor();
    }
  }

}
