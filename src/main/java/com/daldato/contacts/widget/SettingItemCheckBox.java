/*
 * An ImageView drawn as an on/off switch. setChecked swaps the background drawable and
 * invalidates, and onDraw paints an on or off label over it, taking colour, x position and
 * baseline from resources. init reads these values once and applies the starting state.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldato.contacts.R;

public class SettingItemCheckBox extends ImageView {

    /**
     * Starts true; init applies it, so a new view shows the checked background.
     */
    private boolean checked = true;
    
    private Paint paint = null;
    
    private int topY;
    
    private int onColor = 0;
    
    private int offColor = 0;
    
    private int onLeft;
    
    private int offLeft;
    
    public SettingItemCheckBox(Context context) {
        super(context);
        init();
    }

    public SettingItemCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingItemCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public void init() {
        paint = new Paint();
        // The resource size is in pixels and is used directly as the text size.
        paint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.setting_item_text_size));
        onColor = getResources().getColor(R.color.setting_item_on_color);
        offColor = getResources().getColor(R.color.setting_item_off_color);
        paint.setAntiAlias(true);
        // Used as the drawText baseline, not the top of the text.
        topY = getResources().getDimensionPixelSize(R.dimen.setting_item_top);
        onLeft = getResources().getDimensionPixelSize(R.dimen.setting_item_on_left);
        offLeft = getResources().getDimensionPixelSize(R.dimen.setting_item_off_left);
        setChecked(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(checked ? R.drawable.setting_item_checked_normal : R.drawable.setting_item_uncheck_normal);
        // Needed so onDraw repaints the label in the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(checked ? onColor : offColor);
        // Label text, colour and x offset all follow checked, so both states can sit at different
        // spots on the background.
        int left = checked ? onLeft : offLeft;
        String text = checked ? getResources().getString(R.string.check_on) : getResources().getString(R.string.check_off);
        canvas.drawText(text, (float) left, (float) topY, paint);
    }
    
}
