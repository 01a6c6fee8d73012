/*
 * Renders CallLogDetailItem entries as either date header rows or individual call rows, reusing
 * recycled views through a CallLogDetailHolder kept in each view's tag. getView inflates a row and
 * creates its holder only when no view is recycled. Items of type 0 get the header layout; all
 * other items get a call type icon, a type-and-duration text and the call time.
 */
package com.daldato.contacts;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.util.CallLogTimeFormatter;

class CallLogDetailAdapter extends ArrayAdapter {

	final CallLogDetailActivity activity;
	private LayoutInflater inflater;
	private int layoutResId;
	private Context context;

	/**
	 * Keeps the context for inflating rows and formatting dates, and the activity for resource
	 * lookups.
	 */
	public CallLogDetailAdapter(CallLogDetailActivity callLogDetailActivity, Context context, int layoutResID) {
		super(context, layoutResID);
		activity = callLogDetailActivity;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = layoutResID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder, so inflation and initHolder run only when
		// convertView is null.
		View res = convertView;
		if (convertView == null) {
			res = inflater.inflate(layoutResId, parent, false);
			initHolder(res);
		}
		CallLogDetailHolder holder = (CallLogDetailHolder) res.getTag();
		holder.showContentView();
		CallLogDetailItem item = (CallLogDetailItem) getItem(position);
		int type = item.getType();
		int duration = item.getDuration();
		// Type 0 marks a date header row: the header part is shown, the call content is hidden,
		// and the title is formatted from the item's date.
		if (type == 0) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
			// The first row gets the top segment background, and later headers get the pinned
			// header background.
			if (position == 0) {
				holder.headerView.setBackgroundResource(R.drawable.top_seg_bkg);
			} else {
				holder.headerView.setBackgroundResource(R.drawable.pinned_header_bg);
			}
			holder.titleView.setText(CallLogTimeFormatter.formatCallDate(this.context, item.getDate()));
		} else {
			int iconId = R.drawable.icon_incoming_normal;
			StringBuilder callText = new StringBuilder();
			if (type == Calls.MISSED_TYPE) {
				iconId = R.drawable.icon_missed_normal;
				callText.append(activity.getResources().getString(R.string.call_type_missed));
				// Only missed calls of 1 to 3 seconds get the single-ringing note.
				if (duration <= 3 && duration > 0) {
					callText.append("    " + activity.getResources().getString(R.string.call_duration_single_ringing));
				}
				holder.durationText
						.setTextColor(activity.getResources().getColorStateList(R.color.text_color_red));
			} else {
				// Types other than incoming and missed fall back to the outgoing icon.
				if (type == Calls.INCOMING_TYPE)
					iconId = R.drawable.icon_incoming_normal;
				else if (type == Calls.OUTGOING_TYPE)
					iconId = R.drawable.icon_outgoing_normal;
				else
					iconId = R.drawable.icon_outgoing_normal;
				// Same split as in the call list: 125 seconds gives 2 minutes and 5 seconds, with
				// the hour part left out.
				int second = duration % 60;
				int minute = duration / 60 % 60;
				int hour = duration / 3600;
				// The label reads incoming only for incoming calls; every other non-missed type
				// reads as outgoing.
				callText.append(type == Calls.INCOMING_TYPE ? activity.getResources().getString(
						R.string.call_type_incoming) : activity.getResources().getString(R.string.call_type_outgoing));
				callText.append(hour == 0 ? "" : hour + activity.getResources().getString(R.string.call_duration_time_hour));
				callText.append(minute == 0 ? "" : minute
						+ activity.getResources().getString(R.string.call_duration_time_minute));
				callText.append(second + activity.getResources().getString(R.string.call_duration_time_second));

				holder.durationText
						.setTextColor(activity.getResources().getColorStateList(R.color.text_color_call_log_data));
			}
			holder.typeIcon.setBackgroundResource(iconId);
			holder.durationText.setText(callText.toString());
			holder.timeText.setText(CallLogTimeFormatter.formatCallTime(this.context, item.getDate()));
		}
		return res;
	}
	
    private void initHolder(View res)
    {
      CallLogDetailHolder holder = new CallLogDetailHolder(activity);
      holder.contentView = res.findViewById(R.id.detail_item);
      holder.typeIcon = ((ImageView)res.findViewById(R.id.call_type_icon));
      holder.durationText = ((TextView)res.findViewById(R.id.durTime_text));
      holder.timeText = ((TextView)res.findViewById(R.id.date_text));
      holder.headerView = res.findViewById(R.id.seg_item);
      holder.titleView = ((TextView)res.findViewById(R.id.seg_date));
      res.setTag(holder);
      // Rows get no click handling of their own.
      res.setOnClickListener(null);
    }

}
