/*
 * Feeds a list of FavoriteEntry objects to a list view, one FavoriteContactItemView per row.
 * getView fills a new or recycled item view from the entry at its position, passing the entry's
 * id, name, order value as photo id, the row position, the stored layoutRes value as column and
 * the selected state, then calls bindView so the view shows them.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class FirstTimeFavAdapter extends BaseAdapter {
    /**
     * Refers to the caller's list object itself, so later changes to it show up here; every
     * element must be a FavoriteEntry or getView throws ClassCastException.
     */
    private ArrayList items;

    private Context context;

    private int layoutRes;

    final FirstTimeAddFavActivity activity;

    public FirstTimeFavAdapter(FirstTimeAddFavActivity activity, Context context,
            int simpleContactItems, ArrayList simpleContactItemList) {
        super();
        this.activity = activity;
        this.items = simpleContactItemList;
        this.context = context;
        this.layoutRes = simpleContactItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled convertView is assumed to be a FavoriteContactItemView made by this adapter;
        // both paths run the same six setters before binding.
        if (convertView == null) {
            FavoriteContactItemView wrapper = new FavoriteContactItemView(activity, context);
            wrapper.setContactId(((FavoriteEntry) items.get(position)).getId());
            wrapper.setDisplayName(((FavoriteEntry) items.get(position)).getName());
            wrapper.setPhotoId(((FavoriteEntry) items.get(position)).getOrder());
            wrapper.setRow(position);
            wrapper.setColumn(layoutRes);
            wrapper.setChecked(((FavoriteEntry) items.get(position)).isSelected());
            view = wrapper;
        }
        else {
            ((FavoriteContactItemView) convertView).setContactId(((FavoriteEntry) items
                    .get(position)).getId());
            ((FavoriteContactItemView) convertView).setDisplayName(((FavoriteEntry) items
                    .get(position)).getName());
            ((FavoriteContactItemView) convertView).setPhotoId(((FavoriteEntry) items.get(position))
                    .getOrder());
            ((FavoriteContactItemView) convertView).setRow(position);
            ((FavoriteContactItemView) convertView).setColumn(layoutRes);
            ((FavoriteContactItemView) convertView).setChecked(((FavoriteEntry) items.get(position))
                    .isSelected());
            view = convertView;
        }

        ((FavoriteContactItemView) view).bindView();

        return view;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem( int position ) {
        return this.items.get(position);
    }

    @Override
    public long getItemId( int position ) {
        // Ids are plain positions, so they do not stay with an entry when the list changes order.
        return position;
    }

}
