/*
 * Swaps which of NewMessageActivity's panels is visible and starts the rotation that brings the
 * new panel in. State 0 goes from normal to reply, 1 from normal to delete, 2 from reply back to
 * normal, and 3 from delete back to normal.
 */
package com.daldato.contacts.mms.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class ViewSwitchRunnable implements Runnable {
    final NewMessageActivity activity;
    /**
     * Values other than 0 to 3 make run do nothing.
     */
    private final int state;

    public ViewSwitchRunnable(NewMessageActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        // The incoming panel is shown before rotatePanel runs. The reply swaps start at -90 and
        // the delete swaps at 90; only state 0 passes a callback.
        switch (this.state) {
            case 0:
                this.activity.normalPanel.setVisibility(View.GONE);
                this.activity.replyPanel.setVisibility(View.VISIBLE);
                this.activity.rotatePanel(-90, 0, new DecelerateInterpolator(), new ReplyRotationCallback(this), false);
                return;
            case 1:
                this.activity.normalPanel.setVisibility(View.GONE);
                this.activity.deletePanel.setVisibility(View.VISIBLE);
                this.activity.rotatePanel(90, 0, new DecelerateInterpolator(), null, false);
                return;
            case 2:
                this.activity.normalPanel.setVisibility(View.VISIBLE);
                this.activity.replyPanel.setVisibility(View.GONE);
                // The normal panel is made visible first, because a view that is GONE cannot take
                // focus.
                this.activity.normalPanel.requestFocus();
                this.activity.rotatePanel(-90, 0, new DecelerateInterpolator(), null, false);
                return;
            case 3:
                this.activity.deletePanel.setVisibility(View.GONE);
                this.activity.normalPanel.setVisibility(View.VISIBLE);
                this.activity.rotatePanel(90, 0, new DecelerateInterpolator(), null, false);
                return;
            default:
                return;
        }
    }
}
