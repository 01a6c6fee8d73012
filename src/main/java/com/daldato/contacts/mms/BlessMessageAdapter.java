/*
 * Gives a list of fixed strings a grouped look by choosing each row's background from its position
 * and then setting one uniform padding; the activity is held only to read that padding dimension
 * from its resources.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daldato.contacts.R;

class BlessMessageAdapter extends ArrayAdapter {

    final BlessMessageActivity activity;

    public BlessMessageAdapter(BlessMessageActivity activity, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        int count = getCount();
        // With three items, position 0 gets the top shape, 1 the middle and 2 the bottom; a single
        // item takes the whole shape, so this check has to come before the position tests.
        if (count == 1) {
            view.setBackgroundResource(R.drawable.setting_bkg_whole);
        } else if (position == 0) {
            view.setBackgroundResource(R.drawable.setting_bkg_top);
        } else if (position == count - 1) {
            view.setBackgroundResource(R.drawable.setting_bkg_bottom);
        } else {
            view.setBackgroundResource(R.drawable.setting_bkg_middle);
        }
        // Padding is set after the background because a background drawable with padding of its
        // own can replace the view's padding.
        int padding = (int) activity.getResources().getDimension(R.dimen.bless_msg_list_item_padding);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
