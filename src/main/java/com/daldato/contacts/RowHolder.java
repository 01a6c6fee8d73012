package com.daldato.contacts;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for one UsageSummaryAdapter2 row, linked back to its adapter.
 */
class RowHolder {
    ImageView icon;
    TextView label;
    ImageButton removeButton;
    final UsageSummaryAdapter2 owner;

    RowHolder(UsageSummaryAdapter2 owner) {
        this.owner = owner;
    }

}
