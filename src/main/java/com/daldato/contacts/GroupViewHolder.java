package com.daldato.contacts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for one group list row's icon, name and checked-mark views.
 */
public final class GroupViewHolder {
    final GroupListAdapter adapter;

    ImageView icon;
    TextView nameText;
    ImageView checkedView;

    public GroupViewHolder(GroupListAdapter groupListAdapter) {
        adapter = groupListAdapter;
    }
}
