/*
 * Lets a page of a CustomGallery be dragged vertically by up to maxOffset pixels. On release the
 * page either springs back or slides a full height away in the drag direction. GestureDetector's
 * onScroll moves the content directly with scrollTo. onTouchEvent and onFling start a Scroller,
 * and computeScroll applies its positions frame by frame. offsetY is the shared position, positive
 * meaning moved down; the gallery's listener hears onTopReached or onBottomReached when a
 * slide-away ends.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class DragableRelativeLayout extends RelativeLayout implements
        GestureDetector.OnGestureListener {
    public interface OnBoundReachedListener {
        void onTopReached();

        void onBottomReached();
    }

    private Scroller scroller;

    private GestureDetector gestureDetector;

    private boolean isDragging = false;

    private boolean isScrolling = false;

    private int offsetY = 0;

    private int maxOffset = -1;

    public DragableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, this);
    }

    public DragableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    isScrolling = true;
                    // Inside maxOffset the scroll returns to 0; at or past it, the content travels
                    // a further full height. Example: maxOffset 180, height 800 and offsetY 180
                    // scroll from 180 to 980.
                    int dy = getMeasuredHeight();

                    if (Math.abs(offsetY) < maxOffset) {
                        dy = -offsetY;
                        Log.d("DragableRelativeLayout", "dy=" + dy);
                    } else if (offsetY > 0) {

                    } else if (offsetY < 0) {
                        dy = -dy;
                    } else {
                        dy = 0;
                    }
                    scroller.startScroll(0, offsetY, 0, dy, 1000);

                    if (scroller.computeScrollOffset()) {
                        postInvalidate();
                    }
                }
                break;
        }
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (isScrolling) {
            if (scroller.computeScrollOffset()) {
                offsetY = scroller.getCurrY();
                Log.d("DragableRelativeLayout", "scrolling, mOffsetY=" + offsetY);
                scrollTo(0, -offsetY);
                postInvalidate();
            }

            // The final position snaps: within maxOffset it goes to 0, otherwise to plus or minus
            // the height, and the gallery's listener is told. A fling runs from 0 by a full
            // height, so it lands on a bound whenever the height is at least maxOffset.
            if (scroller.isFinished()) {
                isScrolling = false;
                if (Math.abs(offsetY) < maxOffset) {
                    offsetY = 0;
                } else if (offsetY > 0) {
                    offsetY = getMeasuredHeight();
                    // getParent is cast to CustomGallery, so this layout must be a direct child of
                    // one.
                    CustomGallery gallery = (CustomGallery) getParent();
                    if (gallery != null && gallery.onBoundReachedListener != null) {
                        gallery.onBoundReachedListener.onBottomReached();
                    }
                } else if (offsetY < 0) {
                    offsetY = -getMeasuredHeight();
                    CustomGallery gallery = (CustomGallery) getParent();
                    if (gallery != null && gallery.onBoundReachedListener != null) {
                        gallery.onBoundReachedListener.onTopReached();
                    }
                }

                Log.d("DragableRelativeLayout", "finish scroller, mOffsetY=" + offsetY);
                scrollTo(0, -offsetY);
            }
        }
        super.computeScroll();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (e1 == null || e2 == null) {
            return false;
        }

        // Both deltas are start minus current, so a downward drag gives a negative dy and a
        // positive offsetY.
        int dx = (int) (e1.getX() - e2.getX());
        int dy = (int) (e1.getY() - e2.getY());

        // A drag starts only when no scroll is animating and the motion is more than 1.5 times as
        // vertical as horizontal; once started, it continues in any direction.
        if (!isScrolling && (isDragging || Math.abs(dy) > Math.abs(dx) * 1.5)) {
            isDragging = true;
            // The event is rewritten to ACTION_CANCEL and passed down, so the children drop any
            // press they were tracking.
            e2.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(e2);

            offsetY = -dy;
            // maxOffset is fixed on the first drag and kept afterwards: the gallery's selected
            // position if above zero, else 180. Example: offsetY 250 is clamped to 180.
            if (maxOffset < 0) {
                CustomGallery gallery = (CustomGallery) getParent();
                if (gallery != null && gallery.getSelectedPosition() > 0) {
                    maxOffset = gallery.getSelectedPosition();
                } else {
                    maxOffset = 180;
                }
            }

            if (Math.abs(offsetY) > maxOffset) {
                offsetY = (int) (Math.signum(offsetY) * maxOffset);
            }

            scrollTo(0, -offsetY);
            return true;
        }
        return isScrolling;

    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e1 == null || e2 == null) {
            return false;
        }

        // Measured as current minus start, so downward is positive here too. A vertical fling
        // scrolls from 0 by a full height over 1000 ms.
        int dy = (int) (e2.getY() - e1.getY());
        int dx = (int) (e2.getX() - e1.getX());
        boolean ret = Math.abs(dy) > Math.abs(dx) * 1.5;
        if (ret) {
            dy = (int) (Math.signum(dy) * getMeasuredHeight());
            scroller.startScroll(0, 0, 0, dy, 1000);

            if (scroller.computeScrollOffset()) {
                isScrolling = true;
                postInvalidate();
            }
        }

        return ret;
    }

}
