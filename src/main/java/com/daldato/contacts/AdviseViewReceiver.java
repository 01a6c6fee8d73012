/*
 * Shows or hides the dialer fragment's advise layout when the "action.hide.advise.view" broadcast
 * arrives, using the "extra_hide" flag to choose.
 */
package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldato.contacts.util.ViewAnimator;

class AdviseViewReceiver extends BroadcastReceiver {

    final TwelveKeyDialerFragment fragment;

    AdviseViewReceiver(TwelveKeyDialerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the layout as it is.
        if (intent.getAction().equals("action.hide.advise.view")) {
            // A missing extra counts as true, so the layout is hidden unless the sender passes
            // false.
            boolean hide = intent.getBooleanExtra("extra_hide", true);
            if (hide) {
                fragment.adviseLayout.setVisibility(View.GONE);
                return;
            }
            // Showing the layout takes three steps in this order: make it visible, refresh its
            // contents' visibility, then reset its height.
            fragment.adviseLayout.setVisibility(View.VISIBLE);
            fragment.refreshAdviseVisibility();
            ViewAnimator.setStandardHeight(fragment.getActivity(), fragment.adviseLayout);
        }
    }
}
