/*
 * Shows a group's members from a cursor, preceded by one non-clickable title row. Every index is
 * shifted by one: position 0 is the title and position n maps to cursor row n - 1, which getItem,
 * getItemId and getView all apply. Member rows reuse item views through a ContactDetailHolder
 * stored in the view tag, and bindView shows cursor columns 1 and 4 as name and number.
 */
package com.daldato.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class GroupEditMemberAdapter extends CursorAdapter {

    LayoutInflater inflater;

    private Context context;

    public GroupEditMemberAdapter(Context context, Cursor c) {
        // The false flag turns off automatic requery, so data changes appear only when a new
        // cursor is supplied.
        super(context, c, false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public Object getItem( int position ) {
        // The title row has no cursor item; for example position 0 returns null and position 3
        // returns cursor row 2.
        if (position <= 0) {
            return null;
        }
        else {
            return super.getItem(position - 1);
        }
    }

    @Override
    public long getItemId( int position ) {
        if (position <= 0) {
            return 0;
        }
        else {
            return super.getItemId(position - 1);
        }
    }

    @Override
    public int getCount() {
        // One extra row for the title, so an empty cursor still yields a count of 1.
        return super.getCount() + 1;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // position 0 is the title row, cursor rows follow
        if (position == 0) {
            // The title view is inflated anew on every call; convertView is not reused for it.
            convertView = newTitleView(parent);
        }
        else {
            int cursorPos = position - 1;
            final Cursor c = getCursor();
            if (!c.moveToPosition(cursorPos)) {
                throw new IllegalStateException("couldn't move cursor to position " + cursorPos);
            }

            // A recycled view without a tag, such as a title view, has no holder to bind, so a
            // fresh item view replaces it.
            if (convertView == null || convertView.getTag() == null) {
                convertView = newView(context, c, parent);
            }
            bindView(convertView, context, c);
        }
        return convertView;
    }

    private View newTitleView( ViewGroup parent ) {
        return inflater
                .inflate(R.layout.contacts_group_edit_member_title, parent, false /* no attach */);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled( int position ) {
        // Disabling position 0 keeps the title from being selected or clicked; areAllItemsEnabled
        // returns false so the list checks each position.
        return position != 0;
    }

    @Override
    public void bindView( View view, Context ctx, Cursor cursor ) {
        ContactDetailHolder holder = (ContactDetailHolder) view.getTag();
        TextView group_edit_member_name = holder.labelView;
        TextView group_edit_member_number = holder.valueView;
        // Columns 1 and 4 depend on the projection order of the cursor passed in.
        group_edit_member_name.setText(cursor.getString(1));
        group_edit_member_number.setText(cursor.getString(4));
    }

    @Override
    public View newView( Context ctx, Cursor cursor, ViewGroup parent ) {
        View view = inflater
                .inflate(R.layout.contacts_group_edit_member_item, parent, false /* no attach */);
        initViewHolder(view);
        return view;
    }

    private void initViewHolder( View view ) {
        ContactDetailHolder holder = new ContactDetailHolder(this);

        holder.labelView = (TextView) view.findViewById(R.id.group_edit_member_name);
        holder.valueView = (TextView) view.findViewById(R.id.group_edit_member_number);
        view.setTag(holder);
    }
}
