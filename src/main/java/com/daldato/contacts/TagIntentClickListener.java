/*
 * Opens an SMS intent for the number stored as the clicked view's tag, started from the adapter's
 * activity.
 */
package com.daldato.contacts;

import android.text.TextUtils;
import android.view.View;

import com.daldato.contacts.util.IntentHelper;

class TagIntentClickListener implements View.OnClickListener {
    final ContactDataAdapter adapter;

    TagIntentClickListener( final ContactDataAdapter adapter ) {
        this.adapter = adapter;
    }

    @Override
    public void onClick( View view ) {
        // get the number, then do intent
        String number = (String) view.getTag();
        // A null or empty tag does nothing; a tag of another type throws ClassCastException.
        if (!TextUtils.isEmpty(number)) {
            adapter.activity.startActivity(IntentHelper.sendSmsIntent(number));
        }
    }
}
