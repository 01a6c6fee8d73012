/*
 * Long-click handler that forwards to the activity's dialer callback when one is set.
 */
package com.daldato.contacts;

import android.view.View;

class DeleteNumberLongClickListener implements View.OnLongClickListener{
        final DialtactsActivity activity;

        DeleteNumberLongClickListener(DialtactsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onLongClick(View v) {
            if (activity.dialerCallback != null) {
                activity.dialerCallback.onFavoriteLongPress();
            }
            // Returns false, so the long click is not consumed and the view may handle it further.
            return false;
        }
    }
