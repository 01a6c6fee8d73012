package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A Gallery of DragableRelativeLayout cards. A card dragged off the top or bottom tells the
 * gallery's OnBoundReachedListener.
 */
public class CustomGallery extends Gallery {

    DragableRelativeLayout.OnBoundReachedListener onBoundReachedListener;

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBoundReachedListener(DragableRelativeLayout.OnBoundReachedListener listener) {
        onBoundReachedListener = listener;
    }

    public int getSelectedPosition() {
        return getSelectedItemPosition();
    }
}
