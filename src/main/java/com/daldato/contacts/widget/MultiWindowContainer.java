/*
 * Shows one full-size window at a time from a ring of slots and lets the user swipe horizontally
 * to the next or previous one, wrapping at both ends. A slot holds either a child inflated from
 * XML or, for slots added with addTab, the decor view of an activity that LocalActivityManager
 * starts the first time the slot is needed. Touches go to the children first and are then fed to a
 * GestureDetector, whose onScroll updates scrollOffset and requests layout. onMeasure and onLayout
 * then place the current window plus whichever neighbour the drag uncovers, with the divider drawn
 * between them. On release a Scroller animates to the target, and finishFling, reached from
 * computeScroll or from a delayed handler message, updates currentIndex and notifies the listener.
 */
package com.daldato.contacts.widget;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.daldato.contacts.R;
import com.daldato.contacts.util.SimCardUtils;

import java.util.ArrayList;

public class MultiWindowContainer extends ViewGroup implements
        GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Needed only for slots added with addTab; while it is null, ensureView throws for any such
     * slot whose view has not been created yet.
     */
    private LocalActivityManager localActivityManager = null;

    /**
     * Index last passed to setCurrentTab, or the index reached by a fling when a fling listener is
     * set; it is stored even when it is out of range.
     */
    private int requestedIndex = -1;

    /**
     * Slot currently shown; it stays -1 until setCurrentTab succeeds, and onMeasure and onLayout
     * place nothing before then.
     */
    private int currentIndex = -1;

    /**
     * Horizontal layout shift applied to the current window; scrollOffset - settledOffset is the
     * drag distance, positive when the finger moves left.
     */
    private int scrollOffset = 0;

    /**
     * Value of scrollOffset when the last settle animation ended; at rest it equals minus the
     * view's scroll X, so layout shift and scroll cancel out and the current window sits at 0.
     */
    private int settledOffset = 0;

    private int width = 0;

    /**
     * Replaced in the constructor by the divider bitmap's intrinsic width, so the default applies
     * only before that.
     */
    private int dividerWidth = DEFAULT_DIVIDER_WIDTH;

    private BitmapDrawable dividerDrawable = null;

    /**
     * views, intents and tags are parallel lists indexed by slot; a null view means the slot's
     * activity has not been started yet.
     */
    private ArrayList views;

    private ArrayList intents;

    private ArrayList tags;

    /**
     * Set once a horizontal drag has begun in the current gesture and cleared on release.
     */
    private boolean moving = false;

    /**
     * True while the settle animation runs; setCurrentTab and onScroll ignore input during that
     * time.
     */
    private boolean scrolling = false;

    /**
     * Set when a gesture is judged vertical, so the rest of that gesture is ignored; it is reset
     * on up, cancel or outside.
     */
    private boolean scrollRejected = false;

    private GestureDetector gestureDetector;

    private OnFlingEndListener flingEndListener;

    Scroller scroller;

    private Handler handler;

    /**
     * {@inheritDoc}
     */
    public MultiWindowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWindowContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Fallback fired ANIMATE_DURATION ms after a release: it jumps the scroller to its end and
        // settles, in case computeScroll never reaches the finished state. finishFling checks
        // scrolling, so settling happens once.
        handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollTo(scroller.getCurrX(), 0);
                    postInvalidate();
                }
                finishFling();
            }
        };
        gestureDetector = new GestureDetector(context, this);
        scroller = new Scroller(context, new DecelerateInterpolator());
        setLongClickable(true);
        views = new ArrayList();
        intents = new ArrayList();
        tags = new ArrayList();

        // The divider tiles vertically (REPEAT on Y), so a short bitmap fills the full height that
        // onLayout gives it.
        Bitmap drawable = BitmapFactory.decodeResource(getResources(),
                R.drawable.window_divider);
        dividerDrawable = new BitmapDrawable(drawable);
        dividerDrawable.setTileModeY(Shader.TileMode.REPEAT);
        dividerDrawable.setDither(true);
        dividerWidth = dividerDrawable.getIntrinsicWidth();
    }

    public void setLocalActivityManager(LocalActivityManager activityGroup) {
        localActivityManager = activityGroup;
    }

    /**
     * Registers a lazily created slot; its view is made in ensureView through the
     * LocalActivityManager, which must be set first.
     */
    public void addTab(String tag, Intent intent) {
        views.add(null);
        tags.add(tag);
        intents.add(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        // XML children become slots with no intent, so ensureView only re-adds them and never
        // starts an activity for them.
        final int n = this.getChildCount();
        for (int i = 0; i < n; i++) {
            views.add(this.getChildAt(i));
            intents.add(null);
            tags.add(null);
        }
    }

    private void relayout(boolean force) {
        requestLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size 0, so the width comes from the parent's spec; onLayout and the 5% swipe
        // threshold both depend on it.
        width = resolveSize(0, widthMeasureSpec);

        final int n = views.size();
        for (int i = 0; i < n; i++) {
            if (i == this.currentIndex) {
                // With n = 3 and current 0, a negative drag shows slot 2 on the left, a positive
                // drag shows slot 1 on the right, and every other created view is set to GONE.
                ensureView(i, false);
                ((View) views.get(i)).setVisibility(View.VISIBLE);
            } else if (this.scrollOffset - this.settledOffset < 0
                    && i == (this.currentIndex + n - 1) % n) {
                //left neighbor
                ensureView(i, false);
                ((View) views.get(i)).setVisibility(View.VISIBLE);
            } else if (this.scrollOffset - this.settledOffset > 0
                    && i == (this.currentIndex + 1) % n) {
                //right neighbor
                ensureView(i, false);
                ((View) views.get(i)).setVisibility(View.VISIBLE);
            } else {
                if (views.get(i) != null) {
                    ((View) views.get(i)).setVisibility(View.GONE);
                }
            }
        }

        // Every child gets the container's own specs, so each window is measured at full container
        // size.
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void ensureView(int index, boolean force) {
        if (intents.get(index) != null && localActivityManager != null) {
            View v = null;
            View t = (View) views.get(index);
            // With force set, the activity is started again even when a view exists; the previous
            // view is detached only if the manager returned a different window.
            if (t == null || force) {
                Window w = localActivityManager.startActivity((String) tags
                        .get(index), (Intent) intents.get(index));
                if (w != null) {
                    v = w.getDecorView();
                }
                if (t != null && t != v && t.getParent() != null) {
                    this.removeView(t);
                }
                if (v != null) {
                    v.requestFocus();
                }
            } else {
                v = t;
            }
            if (v != null) {
                v.setVisibility(View.VISIBLE);
                v.setFocusableInTouchMode(true);
                ((ViewGroup) v)
                        .setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            }
            // The view is attached only when it has no parent, so repeated calls for an existing
            // slot do not add it twice.
            if (v != null && v.getParent() == null) {
                this.addView(v, new ViewGroup.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            }
            views.set(index, v);
            if (views.get(index) == null) {
                throw new IllegalStateException(
                        "Did you setup a valid intent?");
            }
        } else if (views.get(index) == null) {
            // Reached for a slot with no usable intent and no view, including an addTab slot when
            // no manager has been set.
            throw new IllegalStateException(
                    "Did you forget to call 'public void setup(LocalActivityManager activityGroup)'?");
        } else if (((View) views.get(index)).getParent() == null) {
            // XML slots removed by removeOtherViews are re-attached here when they become current
            // or a neighbour again.
            this.addView((View) views.get(index));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Converts to local coordinates, so r and b become the width and height and every window
        // is laid out relative to 0.
        r -= l;
        b -= t;
        l = 0;
        t = 0;
        final int n = views.size();
        for (int i = 0; i < n; i++) {
            View view = (View) views.get(i);
            if (view == null) {
                continue;
            }
            if (i == this.currentIndex) {
                // The current window fills the box shifted by scrollOffset; with scrollOffset 0 it
                // sits at 0..r.
                view.layout(l - this.scrollOffset, t, r - this.scrollOffset, b);
            } else if (this.scrollOffset - this.settledOffset < 0
                    && i == (this.currentIndex + n - 1) % n) {
                //left
                if (dividerDrawable != null) {
                    dividerDrawable.setBounds(l - this.scrollOffset
                            - dividerWidth, t, l - this.scrollOffset, b);
                }
                // The left neighbour sits one full width plus the divider to the left. With width
                // 480, divider 20 and scrollOffset -100, the current window is at 100..580, the
                // divider at 80..100 and the neighbour at -400..80.
                view.layout(l + l - r - this.scrollOffset - dividerWidth, t, l
                        - this.scrollOffset - dividerWidth, b);
            } else if (this.scrollOffset - this.settledOffset > 0
                    && i == (this.currentIndex + 1) % n) {
                //right
                if (dividerDrawable != null) {
                    dividerDrawable.setBounds(r - this.scrollOffset, t, r
                            - this.scrollOffset + dividerWidth, b);
                }
                // Mirror of the left case: with width 480, divider 20 and scrollOffset 200, the
                // divider sits at 280..300 and the neighbour at 300..780.
                view.layout(r - this.scrollOffset + dividerWidth, t, r + r - l
                        - this.scrollOffset + dividerWidth, b);
            }
        }
    }

    private void removeOtherViews() {
        // The loop runs backwards so that removing a child does not shift the indexes still to be
        // visited.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            if (this.getChildAt(i) != views.get(this.currentIndex)) {
                this.removeViewAt(i);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void onLongPress(MotionEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        int deltaX = (int) (e1.getX() - e2.getX());
        int deltaY = (int) (e1.getY() - e2.getY());
        // deltaX and deltaY are measured from the gesture's down point. Until a horizontal drag
        // has started, a move whose |deltaX| is below 1.5 times |deltaY| rejects the whole
        // gesture.
        if (scrollRejected || scrolling
                || (!moving && Math.abs(deltaX) < Math.abs(deltaY)
                        * 1.5 + width * 0 / 100)) {
            scrollRejected = true;
            return false;
        }
        moving = true;
        // Once the drag is horizontal, the children receive a cancel so they drop any press or
        // scroll they were tracking.
        e2.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(e2);

        // The offset is set from the total distance since the down point, not accumulated per
        // event, so missed events do not cause drift.
        scrollOffset = deltaX + settledOffset;
        relayout(false);

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void onShowPress(MotionEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public int getTabCount() {
        return this.views.size();
    }

    public void setCurrentTab(int index) {
        // Switching is blocked while the settle animation runs.
        if (scrolling) {
            return;
        }
        requestedIndex = index;
        if (index >= 0 && index < this.views.size()) {
            ensureView(index, true);
            this.currentIndex = index;
            // Only the new current window stays attached; neighbours are re-added by onMeasure
            // when a drag reveals them.
            removeOtherViews();
            relayout(true);
        }
    }

    public String getTabTag(int index) {
        return (String) this.tags.get(index);
    }

    public void setOnFlingEndListener(OnFlingEndListener listener) {
        flingEndListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void computeScroll() {
        // Called during drawing; it advances the scroller and settles once the animation has
        // finished.
        if (scrolling) {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
            if (scroller.isFinished()) {
                finishFling();
            }
        }
    }

    final void finishFling() {
        if (scrolling) {
            scrolling = false;
            final int n = this.views.size();
            // The index moves only past 5% of the width: with width 480 the drag must reach at
            // least 24 px. These are the same thresholds dispatchTouchEvent used to choose the
            // animation target.
            if (this.scrollOffset - this.settledOffset >= this.width * MOVE_RATIO / 100) {
                this.currentIndex = (this.currentIndex + 1) % n;
                // Moves scrollOffset back by one window plus divider. After a 200 px left drag
                // with width 480 and divider 20 it becomes -300, matching the 300 px the scroller
                // has added, so the new current window stays at 0 without relayout.
                this.scrollOffset -= this.width + this.dividerWidth;
            } else if (this.scrollOffset - this.settledOffset <= -this.width * MOVE_RATIO / 100) {
                this.currentIndex = (this.currentIndex + n - 1) % n;
                this.scrollOffset += this.width + this.dividerWidth;
            }
            this.settledOffset = this.scrollOffset;
            if (flingEndListener != null) {
                flingEndListener.onFlingEnd(currentIndex);
                // requestedIndex follows the fling only when a listener is set.
                requestedIndex = currentIndex;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The copy is what the gesture detector receives after the children have handled the
        // original.
        MotionEvent eventCopy = MotionEvent.obtain(ev);
        try {
            super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        // While a drawer container inside the current window reports a hidden drag, the event is
        // consumed without gesture handling, so the window does not swipe.
        if (this.currentIndex >= 0) {
            ViewGroup v = (ViewGroup)views.get(this.currentIndex);
            if (v != null && v.getChildCount() > 0) {
                DrawerViewContainer dvc = SimCardUtils.findDrawerContainer(v);
                if (dvc != null && dvc instanceof DrawerViewContainer && dvc.isDraggingHidden()) {
                    return true;
                }
            }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                System.out.println("action up-------isMoving:" + moving);
                // to check the move direction
                final int n = views.size();
                if (moving) {
                    // Remaining scroll to the target: with width 480 and divider 20, a 200 px drag
                    // past the 24 px threshold gives 200 - 500 = -300, and the scroller then adds
                    // 300 to scroll X.
                    final int deltaX = scrollOffset - settledOffset;
                    // distance still to scroll to settle on the target window
                    int distance = deltaX;
                    if (deltaX >= width * MOVE_RATIO / 100) {
                        distance = deltaX - (width + dividerWidth);
                    } else if (deltaX <= -width * MOVE_RATIO / 100) {
                        distance = deltaX + (width + dividerWidth);
                    }
                    moving = false;
                    scrolling = true;
                    scroller.startScroll(scroller.getCurrX(), 0, -distance, 0,
                            ANIMATE_DURATION);
                    // Guarantees that finishFling runs even if no further draw reaches
                    // computeScroll after the animation.
                    handler.sendEmptyMessageDelayed(0, ANIMATE_DURATION);
                    if (scroller.computeScrollOffset()) {
                        scrollTo(scroller.getCurrX(), 0);
                        postInvalidate();
                    }

                }
                scrollRejected = false;
                break;
        }
        gestureDetector.onTouchEvent(eventCopy);
        // Always claiming the event keeps the whole gesture coming to this container.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn before the children, so it shows only in the gap between windows.
        if (dividerDrawable != null) {
            dividerDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }


    /**
     * Receives the index shown after each settle animation, including one that returns to the same
     * window.
     */
    public interface OnFlingEndListener {
        public void onFlingEnd(int index);
    }

    private static final int DEFAULT_DIVIDER_WIDTH = 20;

    /**
     * Percentage of the width a drag must reach to change the window.
     */
    private static final int MOVE_RATIO = 5;
    private static final int ANIMATE_DURATION = 300;
}
