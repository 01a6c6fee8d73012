package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is followed by a suffix that stays visible: text that does not fit in
 * maxLines is cut and ends in "…" before the suffix.
 */
public class EllipsizedTextView extends TextView {

    private String suffix;

    private CharSequence fullText;

    private boolean cutting;

    public EllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEllipsizeSuffix(String suffix) {
        this.suffix = suffix;
        setText(fullText);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor sets the first text before the fields are initialized.
        if (!cutting) {
            fullText = text == null ? "" : text;
        }
        super.setText(!cutting && suffix != null ? fullText + suffix : text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxLines = getMaxLines();
        if (suffix == null || maxLines <= 0 || getLayout() == null
                || getLayout().getLineCount() <= maxLines) {
            return;
        }
        int end = Math.min(fullText.length(), getLayout().getLineEnd(maxLines - 1));
        cutting = true;
        while (end > 0 && getLayout().getLineCount() > maxLines) {
            end--;
            setText(fullText.subSequence(0, end) + "…" + suffix);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        cutting = false;
    }
}
