package com.daldato.contacts.mms;

import android.view.View;
import android.widget.AdapterView;

/**
 * The type centred in the gallery shows its page of texts.
 */
class TypeSelectListener implements AdapterView.OnItemSelectedListener {
    final BlessMessageActivity activity;

    TypeSelectListener(BlessMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.contentPager.setCurrentItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
