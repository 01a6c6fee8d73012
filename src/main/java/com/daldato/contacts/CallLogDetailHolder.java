/*
 * Holds the views of one call-log detail row for CallLogDetailActivity. showContentView hides the
 * header and reveals the content, and skips any view reference that is still null.
 */
package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CallLogDetailHolder {

    final CallLogDetailActivity activity;


    View headerView;

    View contentView;

    TextView titleView;

    TextView durationText;

    ImageView typeIcon;

    TextView timeText;

    public CallLogDetailHolder(CallLogDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the date header and shows the content.
     */
    final void showContentView() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
