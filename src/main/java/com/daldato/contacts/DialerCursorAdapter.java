package com.daldato.contacts;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.util.FixedPhoneUtils;

/**
 * The digit search list: contacts matching the typed digits, with the matched
 * characters of name, number and name spelling highlighted and the number's location shown. Rows
 * use the call log row layout and open the same row actions.
 */
final class DialerCursorAdapter extends CursorAdapter {
    final TwelveKeyDialerFragment fragment;

    DialerCursorAdapter(TwelveKeyDialerFragment fragment, Context context) {
        super(context, null, false);
        this.fragment = fragment;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        fragment.setFirstListShown(false);
        super.changeCursor(cursor);
    }

    /**
     * Takes the result of the one search that only loads the match engine; it is not shown.
     */
    void setFavoriteCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return fragment.callLogAdapter.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TwelveKeyDialerViewHolder holder = (TwelveKeyDialerViewHolder) view.getTag();
        int color = context.getResources().getColor(R.color.highlight_color);
        String number = cursor.getString(4);
        String location = FixedPhoneUtils.lookupName(context, number, true, true, true);
        holder.nameText.setText(ContactsConfig.highlightMatches(cursor.getString(5), cursor.getString(8), color));
        holder.dataText.setText(TextUtils.concat(ContactsConfig.highlightMatches(number, cursor.getString(9), color),
                location == null ? "" : "    " + location));
        holder.dateText.setText(ContactsConfig.highlightMatches(cursor.getString(10), cursor.getString(11), color));
        holder.labelText.setText("");
        fragment.contactsModel.loadImage(holder.typeView, cursor.getLong(6));

        boolean selected = fragment.selectedCallIds.contains(cursor.getInt(3));
        holder.extendLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.arrowView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.dividerLayout.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.firstAddContactButton.setVisibility(View.GONE);
        holder.addContactButton.setVisibility(View.GONE);
        holder.simImage.setVisibility(View.GONE);
        int position = cursor.getPosition();
        holder.callButton.setTag(position);
        holder.smsButton.setTag(position);
        holder.viewDetailButton.setTag(position);
        holder.callLogCallButton.setTag(position);
        holder.shareSmsButton.setTag(position);
        holder.favButton.setTag(number);
        holder.phoneNumberText.setText(context.getString(R.string.call_log_phone_number_prefix) + number);
    }

    /**
     * Same as the call log list: typed digits are searched again, without digits the call log
     * comes back.
     */
    @Override
    protected void onContentChanged() {
        fragment.callLogAdapter.onContentChanged();
    }
}
