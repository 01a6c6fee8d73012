package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds view references for one entry of ViewContactActivity.
 */
public class ViewContactViewHolder {
    TextView nameView;

    TextView numberView;

    TextView emailView;

    View emailContainer;

    View phoneContainer;

    View photoContainer;

    ImageView photoView;

    ImageView callButton;

    final ViewContactActivity activity;

    public ViewContactViewHolder(ViewContactActivity activity) {
        this.activity = activity;
    }
}
