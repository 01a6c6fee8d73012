/*
 * Passes a long-press on to the activity's dialerCallback when one is set. It then returns false,
 * which reports the long click as not consumed.
 */
package com.daldato.contacts;

import android.view.View;
import android.view.View.OnLongClickListener;

class DialtactsLongClickListener implements OnLongClickListener {
    final DialtactsActivity activity;

    DialtactsLongClickListener(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (activity.dialerCallback != null) {
            activity.dialerCallback.onFavoriteLongPress();
        }
        return false;
    }
}
