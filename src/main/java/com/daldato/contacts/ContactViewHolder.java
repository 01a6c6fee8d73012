package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.widget.ContactPhotoImageView;

/**
 * Plain holder for a row's views. The constructor sets nothing, so every field is null until an
 * adapter fills it.
 */
public final class ContactViewHolder {
    ContactPhotoImageView photoView;
    TextView nameView;
    TextView timeView;
    TextView lineOneView;
    TextView lineTwoView;
    TextView lineThreeView;
    ImageView callIconView;
    ImageView smsIconView;
    View contentView;
    View actionView;
    View itemView;
    View checkView;
    View extraView;
    View dividerView;
    View leftButton;
    View rightButton;
    View extraView2;
    View extraView3;

    /**
     * Default constructor.
     */
    protected ContactViewHolder() {
    }
}
