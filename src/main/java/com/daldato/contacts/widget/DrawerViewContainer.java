/*
 * Hosts a content view that slides down to reveal a hidden panel; a handle inside the content
 * opens it by dragging or tapping. dispatchTouchEvent turns a handle press into a drag that sets
 * offset, the content's top edge, and onLayout places the content there. On release, velocity or
 * position picks a direction, and a chain of FlingAnimation runnables moves offset to 0 or to
 * maxOffset, the panel's height. state, dragState and offset are shared by the touch code and the
 * animation.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.contacts.FirstTimeAddFavActivity;
import com.daldato.contacts.StarredContactPopup;
import com.daldato.contacts.StyleableIds;
import com.daldato.contacts.util.SettingsUtils;

public class DrawerViewContainer extends ViewGroup {
    private MotionEvent downEvent;

    private VelocityTracker velocityTracker = null;

    /**
     * 1 means closed and 2 means open, as isOpen reads it; FlingAnimation sets it when a slide
     * ends.
     */
    int state = 1;

    /**
     * 0 is no drag, 1 a press on the handle, 2 a closed-drawer move still at or above the handle's
     * bottom, and 3 the content following the finger.
     */
    int dragState = 0;

    private int peekOffset = 0;

    private int openThreshold = 0;

    private boolean enabled;

    private boolean hintEnabled;

    /**
     * Top of contentView in pixels, kept between 0 and maxOffset by clampOffset and
     * FlingAnimation.
     */
    int offset;

    int maxOffset;

    long lastFlingTime = 0;

    private boolean isDraggingHidden;

    /**
     * Static, so one flag serves every instance. It is set whenever a close animation is posted
     * and cleared when a close finishes; opening leaves it unchanged.
     */
    static boolean animating = false;

    public void setTouchEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Enable/Disable the hintview while the panels are showed
     *
     * @param enabled
     */
    public void setHintEnabled(boolean enabled) {
        this.hintEnabled = enabled;
        // Visibility is refreshed now only while open; otherwise the setting applies at the next
        // showViews.
        if (state == 2) {
            showViews();
        }
    }

    static class FlingAnimation implements Runnable {
        final DrawerViewContainer container;

        private boolean closing;

        public FlingAnimation(DrawerViewContainer container, boolean closing) {
            this.container = container;
            this.closing = closing;
        }

        /**
         * Each step moves offset by 13/16 pixel per elapsed millisecond, then reposts itself every
         * 16 ms. Example: 16 ms since the last step moves 13 pixels. Callers refresh lastFlingTime
         * just before the first post, because the first step measures from it.
         */
        public void run() {
            long now = System.currentTimeMillis();
            long delta = (now - container.lastFlingTime) * 13 / 16;
            container.lastFlingTime = now;

            if (closing) {
                container.offset -= delta;

                // The close ends only once offset goes below 0. It then pins offset, resets both
                // state values and hides the panel and hint.
                if (container.offset < 0) {
                    container.offset = 0;
                    container.state = 1;
                    container.dragState = 0;
                    container.hiddenView.setVisibility(View.GONE);
                    container.hintView.setVisibility(View.GONE);
                    animating = false;
                } else {
                    container.postDelayed(new FlingAnimation(container, closing),
                            16L);
                }
            } else {
                container.offset += delta;

                // The open ends once offset passes maxOffset; the panel stays visible and the
                // feature use is reported.
                if (container.offset > container.maxOffset) {
                    container.offset = container.maxOffset;
                    container.state = 2;
                    container.dragState = 0;
                    SettingsUtils.reportFeature(container.getContext(), "key_fav_contact_count");
                } else {
                    container.postDelayed(new FlingAnimation(container, closing),
                            16L);
                }
            }

            // requestLayout makes onLayout place the content at the new offset.
            container.postInvalidate();
            container.requestLayout();
        }
    }

    private boolean consumedByContent;

    protected View hiddenView;

    protected View contentView;

    protected View handleView;

    protected View hintView;

    /**
     * Message 10001 ends the first-layout phase; until then the hidden panel and hint are neither
     * measured nor laid out.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    firstLayout = false;
                    requestLayout();
                    invalidate();
            }
        }
    };

    public static interface StartDraggingListener {
        public void onStartDragging();
    }

    private StartDraggingListener startDraggingListener;

    boolean firstLayout = true;

    private int handleId;

    private int contentId;

    private int hiddenId;

    private int hintId;

    public DrawerViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        enabled = true;
        hintEnabled = false;
        startDraggingListener = null;

        // Indices 0 to 3 of the styleable array give the handle, hidden, content and hint ids;
        // each must be non-zero or construction fails.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.drawerViewContainerAttrs, defStyle, 0);
        int handle = a.getResourceId(0, 0);
        int content = a.getResourceId(2, 0);
        int hidden = a.getResourceId(1, 0);
        int hint = a.getResourceId(3, 0);
        a.recycle();

        if (handle == 0) {
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer "
                            + "to a valid child.");
        }

        if (content == 0) {
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer "
                            + "to a valid child.");
        }

        if (hidden == 0) {
            throw new IllegalArgumentException(
                    "The hidden attribute is required and must refer "
                            + "to a valid child.");
        }

        if (hint == 0) {
            throw new IllegalArgumentException(
                    "The hint attribute is required and must refer "
                            + "to a valid child.");
        }

        handleId = handle;
        contentId = content;
        hiddenId = hidden;
        hintId = hint;
    }

    public void setStartDraggingListener(StartDraggingListener listener) {
        this.startDraggingListener = listener;
    }

    private void hideViews() {
        hiddenView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    private void showViews() {
        hiddenView.setVisibility(View.VISIBLE);
        hintView.setVisibility(hintEnabled ? View.VISIBLE : View.GONE);
    }

    protected void onFinishInflate() {
        // Content and hidden are searched among all descendants, but the handle only inside
        // contentView and the hint only inside hiddenView.
        if ((contentView = findViewById(contentId)) == null) {
            throw new IllegalArgumentException(
                    "The content attribute is must refer "
                            + "to an existing child.");
        }

        if ((hiddenView = findViewById(hiddenId)) == null) {
            throw new IllegalArgumentException(
                    "The hidden attribute is must refer "
                            + "to an existing child.");
        }

        handleView = ((View) (contentView.findViewById(handleId)));
        if (handleView == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an existing "
                            + "child.");
        }

        if ((hintView = hiddenView.findViewById(hintId)) == null) {
            throw new IllegalArgumentException(
                    "The hint attribute is must refer to an existing "
                            + "child.");
        }
        hintView.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FirstTimeAddFavActivity.class);
                getContext().startActivity(intent);
            }
        });

        hideViews();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The hidden panel's declared layout height is used as an exact size.
        int hiddenHeightSpec = android.view.View.MeasureSpec.makeMeasureSpec(
                hiddenView.getLayoutParams().height, MeasureSpec.EXACTLY);

        if (!firstLayout) {
            hiddenView.measure(widthMeasureSpec, hiddenHeightSpec);
            hintView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // The limits use the panel's last laid-out height, not this measurement, so they stay 0
        // until it has been laid out. Example: a 200 px panel gives maxOffset 200, openThreshold
        // 160 and peekOffset 60.
        maxOffset = hiddenView.getHeight();

        openThreshold = (int) (hiddenView.getHeight() * 0.8f);
        peekOffset = (int) (hiddenView.getHeight() * 0.3f);

        contentView.measure(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!firstLayout) {
            hiddenView.layout(0, 0, hiddenView.getMeasuredWidth(),
                    hiddenView.getMeasuredHeight());
        }
        contentView.layout(0, offset, contentView.getMeasuredWidth(),
                getMeasuredHeight());

        // Each layout in the first phase restarts the 500 ms delay, so the phase ends 500 ms after
        // the last one.
        if (firstLayout) {
            handler.removeMessages(10001);
            handler.sendEmptyMessageDelayed(10001,
                    500L);
        }
    }

    /**
     * Compares the raw event position with the handle's window-relative bounds.
     */
    private boolean isTouchOnHandle(MotionEvent event) {
        int[] location = new int[2];
        handleView.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + handleView.getWidth(),
                location[1] + handleView.getHeight());

        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private boolean isTouchOnHidden(MotionEvent event) {
        int[] location = new int[2];
        hiddenView.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + hiddenView.getWidth(),
                location[1] + hiddenView.getHeight());

        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private boolean isTouchAboveHandle(MotionEvent event) {
        int[] location = new int[2];
        handleView.getLocationInWindow(location);

        // True while the finger is at or above the handle's bottom edge.
        return event.getRawY() <= location[1] + handleView.getHeight();
    }

    public void open() {
        // The panel is shown before sliding, so it is visible while the content moves away.
        showViews();
        lastFlingTime = System.currentTimeMillis();
        post(new FlingAnimation(this, false));
    }

    public void close() {
        StarredContactPopup.dismissPopups();
        lastFlingTime = System.currentTimeMillis();
        animating = true;
        post(new FlingAnimation(this, true));
    }

    private boolean movedPastSlop = false;

    private boolean downOnHandle = false;

    private float distance(MotionEvent event1, MotionEvent event2) {
        float delta_x = event1.getX() - event2.getX();
        float delta_y = event1.getY() - event2.getY();
        return (float) Math.sqrt(delta_x * delta_x + delta_y * delta_y);
    }

    /**
     * While enabled it returns true, so this container takes each touch stream it receives, and
     * children see only the events it forwards.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A copy of the down event is the origin for the 15-pixel movement checks in
                // ACTION_MOVE.
                downEvent = MotionEvent.obtain(event);
                downOnHandle = false;
                if (isTouchOnHandle(event)) {
                    downOnHandle = true;
                    // Children get the press first; if one consumes it, no drag starts and the
                    // drawer closes instead.
                    consumedByContent = super.dispatchTouchEvent(event);
                    if (consumedByContent) {
                        downOnHandle = false;
                        close();
                        break;
                    }

                    movedPastSlop = false;
                    showViews();
                    dragState = 1;

                    if (state == 1) {
                        // A closed drawer peeks 15 pixels as soon as the handle is pressed.
                        offset = 15;
                        requestLayout();
                        invalidate();
                    }

                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(event);

                    if (startDraggingListener != null) {
                        startDraggingListener.onStartDragging();
                    }

                } else if (isTouchOnHidden(event) && state == 2) {
                    isDraggingHidden = true;
                    super.dispatchTouchEvent(event);
                } else {
                    // Touch elsewhere closes an open drawer
                    if (state == 2) {
                        close();
                    }
                    super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (distance(event, downEvent) > 15) {
                    StarredContactPopup.dismissPopups();
                }
                if (downOnHandle) {
                    if (distance(event, downEvent) > 15) {
                        movedPastSlop = true;
                    }
                }

                // Moves drive the drawer only while dragState is non-zero and the handle press was
                // not consumed; all others go to the children.
                if (!consumedByContent && dragState != 0) {

                    if (dragState != 0) {
                        velocityTracker.addMovement(event);
                        if (state == 1) {
                            // While closed, the content stays put until the finger passes below
                            // the handle's bottom; after that, dragState 3 keeps it following even
                            // above the handle.
                            if (dragState != 3 && isTouchAboveHandle(event)) {
                                dragState = 2;

                            } else {
                                dragState = 3;

                                // The finger's y in this container becomes the content's top,
                                // clamped to 0..maxOffset.
                                offset = (int) (event.getY());
                                clampOffset();
                                requestLayout();
                                invalidate();
                            }
                        } else {
                            dragState = 3;

                            offset = (int) event.getY();
                            clampOffset();
                            requestLayout();
                            invalidate();
                        }
                    }
                } else {
                    super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag, or a press away from the handle, falls through to the release logic
                // below. Only a handle tap that moved less than 15 pixels toggles the drawer.
                if (!downOnHandle || movedPastSlop) {
                    consumedByContent = false;
                } else {
                    if (state == 1) {
                        open();
                    } else {
                        close();
                    }

                    super.dispatchTouchEvent(event);
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                super.dispatchTouchEvent(event);
                isDraggingHidden = false;

                // With no drag in progress, nothing needs to settle.
                if (dragState == 0) {
                    break;
                }

                lastFlingTime = System.currentTimeMillis();
                velocityTracker.addMovement(event);
                // Velocity is in pixels per 16 ms, capped at 20.
                velocityTracker.computeCurrentVelocity(16, 20.0f);
                float f = velocityTracker.getYVelocity();

                // Slow releases settle by position and fast ones by direction, with downward
                // opening. Example with a 200 px panel: a slow release at 100 while closed opens,
                // since 100 exceeds peekOffset 60. A slow release at 150 while open closes,
                // because 150 is under openThreshold 160.
                if (Math.abs(f) < 3.0f) {
                    if (state == 2) {
                        if (offset >= openThreshold) {
                            post(new FlingAnimation(this, false));
                        } else {
                            post(new FlingAnimation(this, true));
                            animating = true;
                        }
                    } else if (offset <= peekOffset) {
                        post(new FlingAnimation(this, true));
                        animating = true;
                    } else {
                        post(new FlingAnimation(this, false));
                    }
                } else if (f > 0.0f) {
                    post(new FlingAnimation(this, false));
                } else {
                    post(new FlingAnimation(this, true));
                    animating = true;
                }
                break;
        }

        return true;
    }

    private void clampOffset() {
        // While maxOffset is still 0 before the panel's first layout, every drag is clamped to 0.
        if (offset < 0) {
            offset = 0;
        }

        if (offset > maxOffset) {
            offset = maxOffset;
        }
    }

    public boolean isDraggingHidden() {
        return isDraggingHidden;
    }

    public boolean isOpen() {
        return state == 2;
    }

    public static boolean isAnimating() {
        return animating;
    }

}
