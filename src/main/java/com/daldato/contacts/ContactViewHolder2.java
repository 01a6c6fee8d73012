package com.daldato.contacts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for one group list row's icon, name and photo views.
 */
public final class ContactViewHolder2 {
    final GroupListAdapter adapter;

    ImageView icon;
    TextView nameText;
    ImageView photo;

    public ContactViewHolder2(GroupListAdapter groupListAdapter) {
        adapter = groupListAdapter;
    }
}
