/*
 * Shows CallStatsRecord items as two-line rows: the title is the record's lastTime formatted as
 * date and time, and the subtitle fills a string resource with the record's SMS, call and contact
 * counts. Rows are inflated from the given layout once and then reused through a SegmentViewHolder
 * kept in the view tag.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class UsageSummaryAdapter extends ArrayAdapter {
    /**
     * The pattern puts the AM/PM marker directly before a 12-hour hh. SimpleDateFormat is not
     * thread-safe, and this instance is used only in getView.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ahh:mm"); //$NON-NLS-1$

    private int layoutRes;

    private LayoutInflater inflater;

    final UsageSummaryActivity activity;

    public UsageSummaryAdapter( final UsageSummaryActivity activity, final Context context,
            final int resource, final List list ) {
        super(context, resource, list);
        this.activity = activity;

        layoutRes = resource;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView( int position, View view, ViewGroup parent ) {
        SegmentViewHolder holder;

        // A null view is inflated and its two text views are looked up once; a recycled view must
        // carry the holder set here.
        if (view == null) {
            holder = new SegmentViewHolder(this);
            view = inflater.inflate(layoutRes, parent, false);

            holder.title = (TextView) view.findViewById(R.id.backup_time);
            holder.subtitle = (TextView) view.findViewById(R.id.backup_info);
            view.setTag(holder);
        }
        else {
            holder = (SegmentViewHolder) view.getTag();
        }

        // Every list element must be a CallStatsRecord; lastTime is read as epoch milliseconds by
        // Date.
        CallStatsRecord record = (CallStatsRecord) getItem(position);

        holder.title.setText(dateFormat.format(new Date(record.lastTime)));
                
        // The three counts are passed to the format arguments in the order SMS, call, contact.
        holder.subtitle.setText(activity.getString(R.string.usage_summary_backup_info, record.smsCount, record.callCount, 
                record.contactCount));

        return view;
    }

}
