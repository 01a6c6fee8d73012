package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views may stay null; showContentView skips any never assigned.
 */
public class CallLogDetailHolder {

    final CallLogDetailActivity activity;


    View emptyView;

    View contentView;

    TextView titleView;

    TextView nameView;

    ImageView photoView;

    TextView numberView;

    public CallLogDetailHolder(CallLogDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the empty placeholder and shows the content.
     */
    final void showContentView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
