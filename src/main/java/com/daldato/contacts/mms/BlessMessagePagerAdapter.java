/*
 * Pager adapter that shows one inflated ListView page per blessing type. setGroups replaces the
 * type-to-texts map, sorts its keys into page order and notifies the pager; each page's list gets
 * a BlessMessageAdapter over that type's texts and the activity's click listener.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldato.contacts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One page per blessing type, in the types' order, each a list of that type's texts.
 */
class BlessMessagePagerAdapter extends PagerAdapter {
    final BlessMessageActivity activity;
    private final Context context;
    private final int layout;
    private HashMap groups = new HashMap();
    private ArrayList types = new ArrayList();

    BlessMessagePagerAdapter(BlessMessageActivity activity, Context context, int layout) {
        this.activity = activity;
        this.context = context;
        this.layout = layout;
    }

    void setGroups(HashMap groups) {
        this.groups = groups;
        // Keys must be mutually Comparable for the sort; page i then shows the i-th key.
        types = new ArrayList(groups.keySet());
        Collections.sort(types);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root must be a ListView. It is inflated without attaching, and then added
        // to the container by hand.
        ListView list = (ListView) LayoutInflater.from(context).inflate(layout, container, false);
        ArrayList texts = (ArrayList) groups.get(types.get(position));
        list.setAdapter(new BlessMessageAdapter(activity, context,
                R.layout.bless_msg_item, (String[]) texts.toArray(new String[texts.size()])));
        list.setOnItemClickListener(activity.itemClickListener);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are built anew after the texts change.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
