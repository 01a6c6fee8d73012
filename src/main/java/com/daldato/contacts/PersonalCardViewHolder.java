package com.daldato.contacts;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the child views of one contact list row.
 */
public final class PersonalCardViewHolder {

    TextView title;

    TextView subtitle;

    ImageView icon;
    TextView count;
    RelativeLayout container;
    TextView label;

    TextView detail;

    TextView status;
    TextView badge;
}
