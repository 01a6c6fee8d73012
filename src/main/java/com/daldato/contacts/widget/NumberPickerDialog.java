package com.daldato.contacts.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;

/**
 * A dialog that prompts the user for a number using a {@link NumberPicker}.
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {


    private NonWrapNumberPicker picker;
    private OnNumberSetListener numberSetListener;

    public interface OnNumberSetListener {

        /**
         * The callback used to indicate the user is done filling in the number (they clicked on the
         * 'Set' button).
         *
         * @param number The number that was set.
         */
        void onNumberSet(int number);
    }

    protected NumberPickerDialog() {
        super(null);
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(DialogInterface dialog, int which) {
        // With no listener, the click does nothing and the dialog stays open.
        if (this.numberSetListener != null) {
            // Focus is cleared and input validated first, so getCurrent reflects any typed text
            // before it is reported.
            picker.clearFocus();
            picker.validateInput();
            numberSetListener.onNumberSet(picker.getCurrent());
            dialog.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        // The key "number" must match the one read in onRestoreInstanceState.
        state.putInt("number", picker.getCurrent());
        return state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        final int minute = state.getInt("number");
        picker.setCurrent(minute);
    }

    /**
     * Clamps out-of-range values to the bounds instead of wrapping. With min 1 and max 10, 11
     * becomes 10 and 0 becomes 1.
     */
    public static class NonWrapNumberPicker extends NumberPicker {

        public NonWrapNumberPicker(Context context) {
            this(context, null);
        }

        public NonWrapNumberPicker(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * defStyle is accepted but not passed on.
         */
        public NonWrapNumberPicker(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void changeCurrent(int current) {
            super.changeCurrent(current > getMaxValue() ? getMaxValue() : current < getMinValue() ? getMinValue() : current);
        }


    }
}
