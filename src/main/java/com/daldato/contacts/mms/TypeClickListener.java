package com.daldato.contacts.mms;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped type shows its page of texts.
 */
class TypeClickListener implements AdapterView.OnItemClickListener {
    final BlessMessageActivity activity;

    TypeClickListener(BlessMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.contentPager.setCurrentItem(position);
    }
}
