/*
 * Adapter that shows each "primary:secondary" string as two text lines plus a check icon, taking
 * checked state from a position-keyed map shared with the dialog. The map is held by reference, so
 * once the dialog changes it and calls notifyDataSetChanged, the next getView redraws the icons
 * from the updated entries.
 */
package com.daldato.sync.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.R;

import java.util.HashMap;

class CheckListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    private int itemLayout;

    private HashMap checkedItems;

    private int checkedIcon, uncheckedIcon;

    public CheckListAdapter(Context context, int type, CharSequence[] items, HashMap selectedItems) {
        super(context, R.layout.sync_dlg_list_item, items);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemLayout = R.layout.sync_dlg_list_item;

        // Types 1 and 2 get the same icons; any other type leaves both at 0, which getView treats
        // as "no check icon" and hides the image.
        if (type == 1) {
            this.checkedIcon = R.drawable.dialog_checked;
            this.uncheckedIcon = R.drawable.dialog_unchecked;
        } else if (type == 2) {
            this.checkedIcon = R.drawable.dialog_checked;
            this.uncheckedIcon = R.drawable.dialog_unchecked;
        } else {
            this.checkedIcon = 0;
            this.uncheckedIcon = 0;
        }

        this.checkedItems = selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);

        TextView primary = (TextView) v.findViewById(R.id.item_text);
        TextView secondary = (TextView) v.findViewById(R.id.item_data);
        ImageView iv = (ImageView) v.findViewById(R.id.check_view);

        // Each item must contain a colon or items[1] is out of bounds; the -1 limit keeps trailing
        // empties, so "Work:" shows an empty second line and "a:b:c" shows only a and b.
        String[] items = ((CharSequence) getItem(position)).toString().split(":", -1);
        primary.setText(items[0]);
        secondary.setText(items[1]);

        if (checkedIcon != 0 && checkedItems != null) {
            boolean checked = checkedItems.containsKey(position);
            iv.setBackgroundResource(checked ? checkedIcon : uncheckedIcon);
        } else {
            iv.setVisibility(View.GONE);
        }

        return v;
    }
}
