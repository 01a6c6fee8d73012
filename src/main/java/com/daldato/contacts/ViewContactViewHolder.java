/*
 * Holder for one contact-detail row's text views, layout areas and image buttons, with a link back
 * to the owning ViewContactActivity. Its view fields start null because the constructor sets only
 * the activity.
 */
package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewContactViewHolder {
    TextView labelText;

    TextView locationText;

    TextView contentText;

    View rightView;

    View leftView;

    View infoLayout;

    ImageView leftButton;

    ImageView callButton;

    final ViewContactActivity activity;

    public ViewContactViewHolder(ViewContactActivity activity) {
        this.activity = activity;
    }
}
