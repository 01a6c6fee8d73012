/*
 * List adapter over the blessing types, which it sorts into their natural order; each row is a
 * TextView showing the entry's key.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The blessing types by their order, each shown by its name.
 */
class BlessTypesAdapter extends BaseAdapter {
    final BlessMessageActivity activity;
    private final Context context;
    private final int layout;
    private ArrayList types = new ArrayList();

    BlessTypesAdapter(BlessMessageActivity activity, Context context, int layout) {
        this.activity = activity;
        this.context = context;
        this.layout = layout;
    }

    void setTypes(ArrayList types) {
        // Sorts a copy, so the caller's list keeps its order.
        this.types = new ArrayList(types);
        Collections.sort(this.types);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, so the layout's root must be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        // Every item must be a SortableEntry.
        view.setText(((SortableEntry) types.get(position)).getKey());
        return view;
    }
}
