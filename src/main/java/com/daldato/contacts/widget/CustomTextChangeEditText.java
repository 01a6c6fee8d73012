package com.daldato.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that tells its listener after each change of its text.
 */
public class CustomTextChangeEditText extends EditText {

    public interface OnTextChangeListener {
        void onTextChanged(EditText editText);
    }

    private OnTextChangeListener listener;

    public CustomTextChangeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // EditText's constructor sets the first text before the listener can be set.
        if (listener != null) {
            listener.onTextChanged(this);
        }
    }
}
