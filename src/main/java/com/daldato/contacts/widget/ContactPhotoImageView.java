package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that layouts use for a contact's photo.
 */
public class ContactPhotoImageView extends ImageView {

    public ContactPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
