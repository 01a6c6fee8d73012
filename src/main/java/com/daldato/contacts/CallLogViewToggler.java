/*
 * Swaps the detail screen's bottom area between its normal panel and its confirm-empty panel, then
 * plays the same rotate-in from -90 to 0 degrees with deceleration. Mode 1 shows the normal panel,
 * mode 2 shows the confirm panel, and any other mode does nothing.
 */
package com.daldato.contacts;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class CallLogViewToggler implements Runnable {
    final CallLogDetailActivity activity;
    private final int toggleMode;

    public CallLogViewToggler(CallLogDetailActivity activity, int toggleMode) {
        this.activity = activity;
        this.toggleMode = toggleMode;

    }

    @Override
    public void run() {
        switch (toggleMode) {
        case 1:
            activity.confirmEmptyPanel.setVisibility(View.GONE);
            activity.normalBottomPanel.setVisibility(View.VISIBLE);
            activity.rotatePanel(-90, 0, new DecelerateInterpolator(), null,
                    false);
            break;

        case 2:
            activity.normalBottomPanel.setVisibility(View.GONE);
            activity.confirmEmptyPanel.setVisibility(View.VISIBLE);
            activity.rotatePanel(-90, 0, new DecelerateInterpolator(), null,
                    false);
            break;

        default:
            break;
        }
    }
}
