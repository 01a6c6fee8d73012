/*
 * Reports every setVisibility call to one registered listener, after the platform applies it. Only
 * VISIBLE counts as visible; INVISIBLE and GONE both report false, and a repeated value reports
 * again.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener each time its visibility is set.
 */
public class ListenVisibleLinearLayout extends LinearLayout {

    public interface OnVisibleChangeListener {
        void onVisibleChanged(View view, boolean visible);
    }

    private OnVisibleChangeListener listener;

    public ListenVisibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVisibleChangedListener(OnVisibleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Calls made before a listener is set are not reported and are not replayed later.
        if (listener != null) {
            listener.onVisibleChanged(this, visibility == View.VISIBLE);
        }
    }
}
