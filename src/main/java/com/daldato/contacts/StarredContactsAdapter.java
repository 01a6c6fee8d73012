/*
 * Fills SingleStarredContactItemView rows from parallel lists. Each setter stores one list, and
 * getView reads index position from every list. So all lists must be set and hold at least as many
 * elements as displayNames before the adapter is shown; getCount uses displayNames alone.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldato.contacts.widget.SingleStarredContactItemView;

import java.util.List;

/**
 * Adapter for starred contact item views.
 */
public class StarredContactsAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept as given. Element types must match the casts in getView: Integer ids, labelTypes and
     * positions, String names, Long timestamps, Boolean flags.
     */
    private List ids, displayNames, timestamps, starredFlags, labelTypes, positions;

    public StarredContactsAdapter(Context context) {
        this.context = context;
    }

    public void setIds(List ids) {
        this.ids = ids;
    }

    public void setDisplayNames(List names) {
        this.displayNames = names;
    }

    public void setTimestamps(List timestamps) {
        this.timestamps = timestamps;
    }

    public void setStarredFlags(List starredFlags) {
        this.starredFlags = starredFlags;
    }

    public void setLabelTypes(List labelTypes) {
        this.labelTypes = labelTypes;
    }

    public void setPositions(List positions) {
        this.positions = positions;
    }

    @Override
    public int getCount() {
        return displayNames.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so the adapter passes no item object or row
        // id for a row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // postion stays -1 when positions is null or empty, and that -1 is passed on as the avatar
        // index.
        int postion = -1;
        if (positions != null && positions.size() != 0) {
            postion = (Integer) positions.get(position);
        }
        // New and recycled views get the same five setters, with timestamps going to setPhotoId;
        // only how the view is obtained differs. Both then get the avatar index and a refresh.
        if (convertView == null) {
            SingleStarredContactItemView contactView = new SingleStarredContactItemView(context);
            contactView.setContactId((Integer) ids.get(position));
            contactView.setDisplayName((String) displayNames.get(position));
            contactView.setPhotoId((Long) timestamps.get(position));
            contactView.setStarred((Boolean) starredFlags.get(position));
            contactView.setAccountType((Integer) labelTypes.get(position));
            view = (View) contactView;
        } else {
            ((SingleStarredContactItemView) view).setContactId((Integer) ids.get(position));
            ((SingleStarredContactItemView) view).setDisplayName((String) displayNames.get(position));
            ((SingleStarredContactItemView) view).setPhotoId((Long) timestamps.get(position));
            ((SingleStarredContactItemView) view).setStarred((Boolean) starredFlags.get(position));
            ((SingleStarredContactItemView) view).setAccountType((Integer) labelTypes.get(position));
        }
        ((SingleStarredContactItemView) view).setAvatarIndex(postion);
        ((SingleStarredContactItemView) view).refresh();
        return view;
    }
}
