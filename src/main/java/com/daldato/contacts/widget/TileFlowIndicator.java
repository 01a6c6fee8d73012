/*
 * Draws one dot per page across the middle of the view, with the dot at currentIndex white and the
 * rest gray; each setter redraws the view.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the current page's dot is the bright one.
 */
public class TileFlowIndicator extends View {

    private int pageCount;

    private int currentIndex;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TileFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        // The radius is a quarter of the height and centres are 4 radii apart, so the row spans
        // (4n-2) radii; e.g. height 8, width 100, 3 pages: radius 2, span 20, centres at 42, 50
        // and 58.
        float x = (getWidth() - (pageCount * 4 - 2) * radius) / 2 + radius;
        for (int i = 0; i < pageCount; i++, x += 4 * radius) {
            paint.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
