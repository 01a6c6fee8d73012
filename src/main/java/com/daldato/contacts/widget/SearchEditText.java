/*
 * An EditText for the search field that shows its right compound drawable only while text is
 * present, and hands keys to the hosting activity before the input method sees them.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.daldato.contacts.ContactsListActivity;

public class SearchEditText extends EditText {

    private Drawable rightDrawable, leftDrawable;
    /**
     * Starts true, so the first draw with empty text removes the right drawable.
     */
    private boolean hasText = true;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the left drawable and 2 the right one; top and bottom drawables are dropped
        // once this view resets them.
        Drawable[] drawables = getCompoundDrawables();
        rightDrawable = drawables[2];
        leftDrawable = drawables[0];
    }

    /**
     * Shows the right drawable only while there is text.
     */
    @Override
    public boolean onPreDraw() {
        boolean hasTextNow = !TextUtils.isEmpty(getText());
        // Drawables are reset only when the text switches between empty and non-empty, not on
        // every frame.
        if (hasTextNow != hasText) {
            hasText = hasTextNow;
            if (hasText) {
                setCompoundDrawables(leftDrawable, null, rightDrawable, null);
            } else {
                setCompoundDrawables(leftDrawable, null, null, null);
            }
        }

        return super.onPreDraw();
    }

    /**
     * Lets the hosting activity handle the key first. Consumes
     * the event if the activity did.
     *
     * @see android.view.View#onKeyPreIme(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // The context must be a ContactsListActivity, or this cast throws ClassCastException.
        if (((ContactsListActivity)getContext()).handleKeyEvent(keyCode, event)) {
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

}
