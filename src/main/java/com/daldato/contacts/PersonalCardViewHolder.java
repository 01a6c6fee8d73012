package com.daldato.contacts;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the child views of one personal card row.
 */
public final class PersonalCardViewHolder {

    TextView name;

    TextView phoneLabel;

    ImageView avatar;
    TextView emailLabel;
    RelativeLayout detailGroup;
    TextView weibo;

    TextView weiboLabel;

    TextView phone;
    TextView email;
}
