/*
 * A RelativeLayout that reports height changes to a listener: shrinking calls onSizeDecreased and
 * growing calls onSizeIncreased.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeListenRelativeLayout extends RelativeLayout {

    private ViewResizeListener resizeListener;

    public SizeListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeListener(ViewResizeListener l) {
        resizeListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            // Only height is compared; width-only changes or an unchanged height call no listener
            // method.
            if (oldh > h) {
                resizeListener.onSizeDecreased();
            }
            if (oldh < h) {
                resizeListener.onSizeIncreased();
            }
        }
    }

    public interface ViewResizeListener {
        void onSizeDecreased();
        void onSizeIncreased();
    }

}
