package com.daldato.contacts;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for one FrequentContactsAdapter row, linked back to its adapter.
 */
class RowHolder {
    ImageView icon;
    TextView label;
    ImageButton removeButton;
    final FrequentContactsAdapter owner;

    RowHolder(FrequentContactsAdapter owner) {
        this.owner = owner;
    }

}
