/*
 * Handles touches on the dialer's digits field. On ACTION_UP the field's input type is set to
 * TYPE_NULL while the event is delivered, then restored, and the field is focused and redrawn.
 */
package com.daldato.contacts;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

/**
 * 输入框监听器
 */
class InputFieldTouchListener implements View.OnTouchListener {

    final TwelveKeyDialerFragment fragment;

    InputFieldTouchListener(TwelveKeyDialerFragment f) {
        fragment = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // Other touch events pass through unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int inputType = fragment.digitsView.getInputType();
            fragment.digitsView.setInputType(InputType.TYPE_NULL);
            fragment.digitsView.onTouchEvent(event);
            // Restoring the saved type means later input behaves as it did before the tap.
            fragment.digitsView.setInputType(inputType);
            fragment.digitsView.requestFocus();
            fragment.digitsView.invalidate();
            handled = true;
        }
        return handled;
    }
}
