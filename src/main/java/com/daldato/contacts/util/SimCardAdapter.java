/*
 * Feeds a list of SimInfo entries to a list view, one row per card. Each row shows the card's
 * display name, its phone number when there is one, and an icon from resId. setItems copies the
 * array into items and sets count, which bounds getCount, getItem and getSimIdAt. The no-argument
 * constructor leaves items and inflater unset, with count 0.
 */
package com.daldato.contacts.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.account.sim.SimInfo;
import com.daldato.contacts.R;

import java.util.ArrayList;

public class SimCardAdapter extends BaseAdapter {
    private int layoutRes;
    private int count;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;

    public SimCardAdapter() {
    }

    public SimCardAdapter(SimInfo[] simInfos, Context context, int layoutRes) {
        this.context = context;
        // The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        this.layoutRes = layoutRes;
        setItems(simInfos);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public SimInfo getItem(int position) {
        SimInfo simInfo = null;
        // Positions at or past count return null instead of throwing.
        if (position < count) {
            simInfo = (SimInfo) items.get(position);
        }
        return simInfo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItem, this indexes items without checking count.
        SimInfo simInfo = (SimInfo) items.get(position);
        View view ;
        if (convertView == null)
		view = this.inflater.inflate(this.layoutRes, parent, false);
	else
		view = convertView;
       

        ((TextView) view.findViewById(R.id.sim_card_name)).setText(simInfo.displayName);
        TextView numberView = (TextView) view.findViewById(R.id.sim_card_number);
        // An empty or null number hides the number view entirely, so a recycled row can't keep
        // showing the previous card's number.
        if (!TextUtils.isEmpty(simInfo.phoneNumber)) {
            numberView.setText(simInfo.phoneNumber);
            numberView.setVisibility(View.VISIBLE);
        } else {
            numberView.setVisibility(View.GONE);
        }

        ((ImageView) view.findViewById(R.id.call_icon)).setBackgroundResource(simInfo.resId);
        return view;
    }

    public Integer getSimIdAt(int position) {
        // Returns -1 for a position at or past count, and the card's slotId otherwise.
        return position < count ? ((SimInfo) items.get(position)).slotId : -1;
    }

    public void setItems(SimInfo[] simInfos) {
        this.items = null;
        this.items = new ArrayList();
        // simInfos must be non-null; the array's entries are copied into a new list, so later
        // changes to the array itself don't reach the adapter.
        this.count = simInfos.length;
        for (int i = 0; i < this.count; i++)
            this.items.add(simInfos[i]);
    }
}
