/*
 * Binds call log rows from a cursor into the dialer fragment's list and routes every row button's
 * clicks back to that fragment. newView inflates a row, and initViewHolder caches its sub-views in
 * a TwelveKeyDialerViewHolder stored as the view tag. bindView reads that tag, resets the button
 * visibilities, and fills in the number, call type, duration, repeat count, SIM and favorite state
 * from the current cursor row. Whether a row is expanded comes from the fragment's
 * selectedCallIds, and connected-time totals come from its pendingItems map. When the observed
 * data changes, onContentChanged reruns either the digit search or the call log query through the
 * fragment.
 */
package com.daldato.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.account.sim.DeviceManager;
import com.daldato.account.sim.SimInfo;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.util.CallLogTimeFormatter;
import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.util.PluginChecker;

final class CallLogCursorAdapter extends CursorAdapter
{
  /**
   * Holds the selection state, the pending connected-time data and the click handling for every
   * row button. The adapter calls back into it on each bind and on each content change.
   */
  final TwelveKeyDialerFragment fragment;
  private LayoutInflater inflater;
  private DeviceManager accountManager;
  private boolean showAccountInfo;

  public CallLogCursorAdapter(TwelveKeyDialerFragment twelveKeyDialerFragment, Context context)
  {
    // Starts with no cursor. Passing false for autoRequery makes CursorAdapter register a content
    // observer, so data changes reach onContentChanged below instead of triggering an automatic
    // requery.
    super(context, null, false);
    fragment = twelveKeyDialerFragment;
    inflater = (LayoutInflater)twelveKeyDialerFragment.getActivity().getSystemService("layout_inflater");
    accountManager = DeviceManager.getDeviceManager(context.getApplicationContext());
    // Read once here, so SIM labels stay either shown or untouched for the adapter's whole life.
    showAccountInfo = PluginChecker.isM9Device();
  }

  public void changeCursor(Cursor cursor)
  {
    // The call log list is shown before the swap, ahead of any bind for the new cursor.
    fragment.setFirstListShown(true);
    super.changeCursor(cursor);
  }

  public void bindView(View view, Context context, Cursor cursor)
  {
	// initViewHolder attached this holder in newView. Rows are recycled, so every field set below
	// must be set again on each bind.
	TwelveKeyDialerViewHolder holder = (TwelveKeyDialerViewHolder)view.getTag();
	TextView dataNameView = holder.nameText;
    TextView dataItemView = holder.dataText;
    TextView callTimeView = holder.dateText;
    TextView dataLabelView = holder.labelText;
    ImageView typeImageview = holder.typeView;
    // Button visibilities are reset first, because a recycled view keeps whatever the previous row
    // left.
    holder.favButton.setVisibility(View.VISIBLE);
    holder.callButton.setVisibility(View.GONE);
    holder.shareSmsButton.setVisibility(View.VISIBLE);
    holder.addContactButton.setVisibility(View.GONE);
    holder.firstAddContactButton.setVisibility(View.GONE);
    
    // Columns are read by position, so the query projection must keep this order: 0 row id, 3 call
    // id, 4 number, 5 date, 6 type, 7 duration, 8 count, and 9 SIM id when account info is shown.
    String number = cursor.getString(4);
    int callLogId = cursor.getInt(3);
    
    // The contact lookup runs on every bind, and its result drives both the favorite state and the
    // add-contact choice below.
    int contactId = ContactsConfig.findContactId(context, number);


    // A row whose call id the fragment has selected is drawn expanded, with its action area and
    // arrow. All other rows collapse and show the divider.
    if (fragment.selectedCallIds.contains(callLogId))
    {
      holder.extendLayout.setVisibility(View.VISIBLE);
      holder.dividerLayout.setVisibility(View.GONE);
      holder.arrowView.setVisibility(View.VISIBLE);
      
      // Group membership of the matched contact decides whether the favorite action reads as
      // remove or add, and picks the matching star icon.
      if (GroupUtils.isInGroup(context, 1000000, contactId))
      {
        holder.favIcon.setImageResource(R.drawable.view_contact_favorite_star);
        holder.favText.setText(context.getString(R.string.cancel_starred_contact_short));
      }
      else
      {
        holder.favIcon.setImageResource(R.drawable.call_log_fav_unstarred);
        holder.favText.setText(context.getString(R.string.add_to_starred_contact_btn));
      }
     
    }
    else
    {
      holder.extendLayout.setVisibility(View.GONE);
      holder.dividerLayout.setVisibility(View.VISIBLE);
      holder.arrowView.setVisibility(View.GONE);
    }
    
    // A positive id means the number belongs to a contact, so the add-contact action is hidden.
    // This overrides the fav button visibility set above.
    if(contactId > 0) {
    	holder.firstAddContactButton.setVisibility(View.GONE);
    	holder.favButton.setVisibility(View.VISIBLE);
    } else {
    	holder.firstAddContactButton.setVisibility(View.VISIBLE);
    	Log.i("TwelveKeyDialerFragment", " invisible kkkkkkkkk ");
    	holder.favButton.setVisibility(View.GONE);
    }
    
	long _id = cursor.getLong(0);
	// The type icon is tagged with the row id, and the buttons below with the cursor position or
	// the number, so the fragment's shared click handler can find which row was tapped.
	holder.typeView.setTag(_id);
	// Looked up by row id, and may be null, which turns off both the SIM badge and the
	// connected-time text.
	TimeStats timeStats = (TimeStats) fragment.pendingItems.get(_id);
    long date = cursor.getLong(5);
    int count = cursor.getInt(8);
    int type = cursor.getInt(6);
    int duration = cursor.getInt(7);
    int position = cursor.getPosition();
    holder.shareSmsButton.setTag(position);
    holder.callButton.setTag(position);
    holder.smsButton.setTag(position);
    holder.viewDetailButton.setTag(position);
    holder.addContactButton.setTag(position);
    holder.callLogCallButton.setTag(position);
    holder.favButton.setTag(number);
    holder.firstAddContactButton.setTag(number);
    float density = fragment.getResources().getDisplayMetrics().density;
    holder.phoneNumberText.setText(fragment.getResources().getString(R.string.call_log_phone_number_prefix) + number);
    
    if(showAccountInfo) {
        int subId = cursor.getInt(9);
        SimInfo simInfo = accountManager.getSimInfoById(subId);
        
		if(simInfo == null) {
			holder.simText.setVisibility(View.GONE);
		}else {
			holder.simText.setVisibility(View.VISIBLE);
			holder.simText.setText(simInfo.displayName);
			holder.simText.setBackgroundResource(simInfo.resId);
		}
    }

    if (PluginChecker.isPluginEnabled(context) && timeStats != null) {
        holder.simImage.setVisibility(View.VISIBLE);
        // A stats count of zero selects calllog_c_icon, and any other count selects
        // calllog_g_icon.
        holder.simImage.setImageResource(timeStats.count==0 ? R.drawable.calllog_c_icon : R.drawable.calllog_g_icon);
    }else {
        holder.simImage.setVisibility(View.GONE);
    }
    
    // The name lookup may return null, in which case the final text shows only the call
    // description.
    String name = FixedPhoneUtils.lookupName(context, number, true, true,true);
    StringBuilder sb = new StringBuilder();
    if (type == Calls.MISSED_TYPE)
    {
      sb.append(fragment.getResources().getString(R.string.call_type_missed));
      // A missed call that rang for 1 to 3 seconds gets the single-ringing note. A duration of 0,
      // or of 4 seconds or more, gets no note.
      if (duration <= 3 && duration > 0)
        sb.append("    " + fragment.getResources().getString(R.string.call_duration_single_ringing));
      
      typeImageview.setImageResource(R.drawable.icon_missed);
      dataNameView.setTextColor(fragment.getResources().getColorStateList(R.color.text_color_red));
      dataLabelView.setTextColor(fragment.getResources().getColorStateList(R.color.text_color_red));
      dataItemView.setTextColor(fragment.getResources().getColorStateList(R.color.text_color_red));
    }
    else
    {
      // Icon and colors are only set for incoming and outgoing calls
      if (type == Calls.INCOMING_TYPE || type == Calls.OUTGOING_TYPE) {
        int imageID = R.drawable.icon_incoming;
        if (type == Calls.INCOMING_TYPE)
          imageID = R.drawable.icon_incoming;
        else
          imageID = R.drawable.icon_outgoing;
        typeImageview.setImageResource(imageID);
        dataNameView.setTextColor(fragment.getResources().getColorStateList(R.color.text_color_black));
        dataItemView.setTextColor(fragment.getResources().getColorStateList(R.color.text_color_call_log_data));
        dataLabelView.setTextColor(fragment.getResources().getColorStateList(R.color.text_color_call_log_data));
      }
      // Splits the duration into parts: 3725 gives 1 hour, 2 minutes and 5 seconds. Zero hours or
      // minutes are left out, but seconds are always written, so a 0-second call still shows 0 and
      // the seconds unit.
      int second = duration % 60;
      int minute = duration / 60 % 60;
      int hour = duration / 3600;
      // Any type other than incoming takes the outgoing label, including types that got no icon
      // above.
      sb.append(type == Calls.INCOMING_TYPE ? fragment.getResources().getString(R.string.call_type_incoming) : fragment.getResources().getString(R.string.call_type_outgoing));
      sb.append(hour == 0 ? "" : hour + fragment.getResources().getString(R.string.call_duration_time_hour));
      sb.append(minute == 0 ? "" : minute + fragment.getResources().getString(R.string.call_duration_time_minute));
      sb.append(second + fragment.getResources().getString(R.string.call_duration_time_second));
      
      // With the plugin on, a stats record with count 0 on a zero-length call replaces the whole
      // text with the recorded connected time. For example, a total of 65 gives the connect label,
      // then 1 minute and 5 seconds.
      if (PluginChecker.isPluginEnabled(context) && timeStats != null && timeStats.count == 0 && duration == 0) {
			
    	  long totalTime = timeStats.duration;
    	  long totalSecond = totalTime % 60;
    	  long totalMinute = totalTime / 60 % 60;
    	  long totalHour = totalTime / 3600;
  		  StringBuilder totalDuration = new StringBuilder();
  		  totalDuration.append(fragment.getString(R.string.connect_time));
  		  totalDuration.append(": ");
  		  totalDuration.append(totalHour == 0 ? "" : totalHour + fragment.getResources().getString(R.string.call_duration_time_hour));
  		  totalDuration.append(totalMinute == 0 ? "" : totalMinute + fragment.getResources().getString(R.string.call_duration_time_minute));
  		  totalDuration.append(totalSecond + fragment.getResources().getString(R.string.call_duration_time_second));
  		  
  		  sb.replace(0, sb.length(), totalDuration.toString());
      }
    }
    // The label shows a repeat count only when it is above 1, as in (3). Otherwise it is cleared,
    // so a recycled row does not keep an old count.
    if (count > 1) {
		dataLabelView.setText("("+count+")");
	} else {
		dataLabelView.setText("");
	}
    dataNameView.setText(number);
    ContactsConfig.loadByKey(context, number, (TwelveKeyDialerViewHolder)view.getTag());
    // Four spaces separate the call description from the looked-up name, and are added only when
    // the description is not empty.
    dataItemView.setText(sb.toString() + (TextUtils.isEmpty(sb.toString()) ? ""  : "    ") + (name != null ? name : ""));
    callTimeView.setText(CallLogTimeFormatter.formatCallTime(context, date));

  }

  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
	// attachToRoot is false, so attaching the row is left to the list. The holder must be set
	// here, before bindView reads the tag.
	View view = this.inflater.inflate(R.layout.call_log_list_item, parent, false);
	initViewHolder(view);
	return view;
  }

  private void initViewHolder(View view)
  {
	// Every button shares the fragment as its click listener, so the fragment tells buttons apart
	// by view and reads the tags set in bindView.
	TwelveKeyDialerViewHolder holder = new TwelveKeyDialerViewHolder(fragment);
    holder.nameText = (TextView)view.findViewById(R.id.call_name_text);
    holder.dataText = ((TextView)view.findViewById(R.id.call_data_text));
    holder.dateText = ((TextView)view.findViewById(R.id.date_text));
    holder.labelText = ((TextView)view.findViewById(R.id.group_text));
    holder.typeView = ((ImageView)view.findViewById(R.id.type_view));
    
    holder.arrowView = view.findViewById(R.id.list_item_arrow);
    holder.extendLayout = view.findViewById(R.id.item_extend_layout);
    holder.dividerLayout = view.findViewById(R.id.item_divider_layout);
    holder.extendMainContent = view.findViewById(R.id.extend_view_main_content);
    
    holder.phoneNumberText = ((TextView)view.findViewById(R.id.call_phone_number));
    holder.callButton = view.findViewById(R.id.item_btn_call);
    holder.smsButton = view.findViewById(R.id.item_btn_sms);
    holder.viewDetailButton = view.findViewById(R.id.item_btn_view_detail);
    holder.viewDetailButton.setEnabled(true);
    holder.contactDetailButton = view.findViewById(R.id.item_btn_view_contact_detail);
    holder.addContactButton = view.findViewById(R.id.item_btn_add_contact);
    
    
    holder.callButton.setOnClickListener(fragment);
    holder.smsButton.setOnClickListener(fragment);
    holder.viewDetailButton.setOnClickListener(fragment);
    holder.addContactButton.setOnClickListener(fragment);
    // Hidden once here; bindView never shows it.
    holder.contactDetailButton.setVisibility(View.GONE);

    holder.firstAddContactButton = view.findViewById(R.id.item_btn_first_add_contact);
    holder.firstAddContactButton.setOnClickListener(fragment);
    holder.simImage = ((ImageView)view.findViewById(R.id.sim_image));
    holder.simText = ((TextView)view.findViewById(R.id.sim_text));
    
    holder.favButton = view.findViewById(R.id.item_btn_fav);
    holder.favButton.setOnClickListener(fragment);
    holder.favIcon = ((ImageView)view.findViewById(R.id.item_fav_icon));
    holder.favText = ((TextView)view.findViewById(R.id.item_fav_text));
    holder.callLogCallButton = view.findViewById(R.id.call_log_item_call_btn);
    holder.callLogCallButton.setOnClickListener(fragment);
    holder.shareSmsButton = view.findViewById(R.id.item_btn_share_with_sms);
    holder.shareSmsButton.setOnClickListener(fragment);
    
    view.setTag(holder);
  }

  public boolean isEmpty()
  {
    // A null cursor counts as not empty, so the list reports empty only after a query returns zero
    // rows.
    Cursor cursor = getCursor();
    if ((cursor != null) && (cursor.getCount() == 0))
      return true;
    return false;
  }

  protected void onContentChanged()
  {
    // If digits are typed, the digit search is rerun so the results stay filtered; if none are,
    // the plain call log is reloaded. Either way, focus then returns to the digits field.
    String digits = fragment.getDigits();
    if (!TextUtils.isEmpty(digits))
      fragment.queryContactsByDigits(digits, true);
    else
    	fragment.refreshCallLogQuery();
    fragment.digitsView.requestFocus();
  }

}
