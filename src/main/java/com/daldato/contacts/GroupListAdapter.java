/*
 * Binds a cursor of groups to rows in the contacts screen's group list. Each row shows the group
 * name and an icon resource from the cursor, and the row whose id matches the selected id is
 * highlighted. In multi-pick mode a check mark appears when the fragment's helper reports the
 * group as full. When a new cursor arrives while the fragment is waiting on a group title, the
 * matching group is selected, its contacts are reloaded and its edit screen opens before the
 * cursor is swapped in.
 */
package com.daldato.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GroupListAdapter extends CursorAdapter {
    private LayoutInflater inflater;

    /**
     * Id of the highlighted group; it is 0 until setSelectedGroupId is called.
     */
    private int selectedGroupId = 0;

    final ContactsListFragment fragment;

    public GroupListAdapter(ContactsListFragment fragment, Context context,
            Cursor c) {
        super(context, c);
        this.fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        ImageView icon = holder.icon;
        TextView nameText = holder.nameText;
        ImageView checkedView = holder.checkedView;

        // Column 0 is read as the group id, column 1 as its name and column 7 as the icon's
        // drawable resource id.
        final String name = cursor.getString(1);
        final int groupId = cursor.getInt(0);

        if (groupId == selectedGroupId) {
            view.setBackgroundResource(R.drawable.group_item_selected);
        } else {
            view.setBackgroundDrawable(null);
        }

        int resId = cursor.getInt(7);
        // Group id -1 gets its own name color; all other ids share one color.
        if(groupId==-1){
        	nameText.setTextColor(Color.argb(0xFF, 0x22, 0x6d, 0xcd));
        }else{
        	nameText.setTextColor(Color.argb(0xFF, 0x38, 0x4b, 0x5d));
        }
        nameText.setText(name);
        icon.setBackgroundResource(resId);

        if (fragment.mMultiPickMode) {
            // Only ids above zero are checked against the helper, so zero and negative ids never
            // show the check mark.
            boolean checked = groupId > 0 ? fragment.mMultiPickHelper
                    .isGroupFull(groupId) : false;
            if (checked) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }

    public void setSelectedGroupId(int index) {
        selectedGroupId = index;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.contacts_group_item, parent, false);
        initViewHolder(v);
        return v;
    }

    public void initViewHolder(View v) {
        GroupViewHolder holder = new GroupViewHolder(this);
        holder.icon = (ImageView) v.findViewById(R.id.group_icon);
        holder.nameText = (TextView) v.findViewById(R.id.group_name);
        holder.checkedView = (ImageView) v.findViewById(R.id.group_checked);
        v.setTag(holder);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Scans from the first row for a title equal to the pending one and acts on the first
        // match only. The pending title is then cleared whether or not a match was found, so the
        // selection and launch run at most once per title.
        if (fragment.mGroupTitle != null && cursor != null
                && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String title = cursor.getString(1);
                if (fragment.mGroupTitle.equals(title)) {
                    int groupId = cursor.getInt(0);
                    fragment.mGroupAdapter.setSelectedGroupId(groupId);
                    fragment.mGroupId = groupId;

                    fragment.reloadContacts();

                    Intent intent = ContactsListFragment.createGroupEditIntent(
                            fragment.mActivity, groupId, title);
                    fragment.launchIntent(intent);
                    break;
                }
                cursor.moveToNext();
            }
        }
        fragment.mGroupTitle = null;
        super.changeCursor(cursor);
    }
}
