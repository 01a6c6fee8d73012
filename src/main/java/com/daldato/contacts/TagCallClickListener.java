/*
 * Dials the phone number stored as the clicked view's tag, through SimCardUtils with the adapter's
 * activity.
 */
package com.daldato.contacts;

import android.text.TextUtils;
import android.view.View;

import com.daldato.contacts.util.SimCardUtils;

class TagCallClickListener implements View.OnClickListener {
    final ContactDataAdapter adapter;

    TagCallClickListener( final ContactDataAdapter adapter ) {
        this.adapter = adapter;
    }

    @Override
    public void onClick( View view ) {
        // get the number, then dial it
        String number = (String) view.getTag();
        // The tag must be a String or the cast throws ClassCastException; a null or empty tag
        // ignores the click.
        if (!TextUtils.isEmpty(number)) {
            SimCardUtils.dial(adapter.activity, number);
        }
    }

}
