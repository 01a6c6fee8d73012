/*
 * Caches a row's title and subtitle views together with the adapter that created it.
 */
package com.daldato.contacts;

import android.widget.TextView;

class SegmentViewHolder {
    TextView title;
    TextView subtitle;
    final UsageSummaryAdapter owner;

    SegmentViewHolder(UsageSummaryAdapter adapter) {
        owner = adapter;
    }
}
