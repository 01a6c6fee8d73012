package com.daldato.contacts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that maintains a header pinned at the top of the list. The
 * pinned header can be pushed up and dissolved as needed.
 */
@SuppressWarnings("unused")
public class PinnedHeaderListView extends ListView {

    private PinnedHeaderAdapter adapter;
    private View headerView;
    private boolean headerShown;
    private int headerHeight = 0;
    private int headerWidth = 0;

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public void setPinnedHeader(View view) {
        headerView = view;

        // Disable vertical fading when the pinned header is present
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter given here must implement PinnedHeaderAdapter, or this cast throws
        // ClassCastException. A null adapter passes the cast.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, so its width follows the list's
            // width.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Every layout pass puts the header back at the top. The call below then reapplies the
            // state for the current first visible row.
            headerView.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }
    
    public void updatePinnedHeader(int firstVisibleItem) {
        if (headerView != null) {            
            // An adapter must be set before a pinned header exists and layout runs, because this
            // line dereferences adapter.
            int state = adapter
                    .getPinnedHeaderState(firstVisibleItem);
            switch (state) {
                case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
                    headerShown = false;
                    break;
                }

                case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
                    adapter.configurePinnedHeader(headerView,
                            firstVisibleItem, 255);
                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth,
                                headerHeight);
                    }
                    headerShown = true;
                    break;
                }

                case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                    View firstView = getChildAt(0);
                    if (firstView == null) {
                        headerShown = false;
                        break;
                    }
                    int bottom = firstView.getBottom();
                    int itemHeight = firstView.getHeight();
                    // This local shadows the field. It reads the header's laid-out height, while
                    // the layout call below uses the measured field.
                    int headerHeight = headerView.getHeight();
                    int y;
                    int alpha;
                    // The header slides up as far as the first row's bottom is above the header's
                    // bottom. For example, with a header of 40 px and a bottom at 30, y is -10 and
                    // alpha is 255 * 30 / 40 = 191.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    adapter.configurePinnedHeader(headerView, firstVisibleItem,
                            alpha);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth,
                                this.headerHeight + y);
                    }
                    headerShown = true;
                    break;
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is not a child of the list, so it is drawn by hand after the rows. This makes
        // it overlay them.
        if (headerShown) {
            // Draw the pinned header or pushed up header view
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    public interface PinnedHeaderAdapter {

        /**
         * Pinned header state: don't show the header.
         */
        public static final int PINNED_HEADER_GONE = 0;

        /**
         * Pinned header state: show the header at the top of the list.
         */
        public static final int PINNED_HEADER_VISIBLE = 1;

        /**
         * Pinned header state: show the header. If the header extends beyond
         * the bottom of the first shown element, push it up and clip.
         */
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Computes the desired state of the pinned header for the given
         * position of the first visible list item. Allowed return values are
         * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
         * {@link #PINNED_HEADER_PUSHED_UP}.
         */
        int getPinnedHeaderState(int position);

        /**
         * Configures the pinned header view to match the first visible list
         * item.
         *
         * @param header pinned header view.
         * @param position position of the first visible list item.
         * @param alpha fading of the header view, between 0 and 255.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }
}
