/*
 * Image button used as the increment or decrement control of a NumberPicker. At the end of a press
 * it calls the picker's cancelIncrement or cancelDecrement, choosing by its own view id. That
 * happens on touch or trackball up or cancel, and on key up of DPAD center or enter. setPicker
 * must be called before any of these events arrive.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.daldato.contacts.R;

class NumberPickerButton extends ImageButton {

    private NumberPicker picker;

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context) {
        super(context);
    }

    /**
     * Must be called before any event reaches performStep, which calls the picker without a null
     * check.
     */
    public void setPicker(NumberPicker picker) {
        this.picker = picker;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The picker is called before the normal button handling and regardless of its result.
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTrackballEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 23 is the DPAD center key, 66 is the enter key
        if (23 == keyCode || 66 == keyCode) {
            performStep();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Cancel counts like up, so a press that ends by dragging off the button still reaches the
     * picker.
     */
    private void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            performStep();
        }
    }

    private void performStep() {
        // A button with neither id does nothing here.
        if (R.id.increment == getId()) {
            picker.cancelIncrement();
        } else if (R.id.decrement == getId()) {
            picker.cancelDecrement();
        }
    }
}
