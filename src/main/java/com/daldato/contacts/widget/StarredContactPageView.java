package com.daldato.contacts.widget;

import android.content.Context;
import android.widget.GridView;

import com.daldato.contacts.StarredContactsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of favourite tiles, four to a row. The lists run in parallel, one entry per tile:
 * contact ids, names, photo ids, starred flags, account types and avatar indexes (which may be
 * empty).
 */
public class StarredContactPageView extends GridView {

    private final StarredContactsAdapter adapter;

    public StarredContactPageView(Context context) {
        super(context);
        setNumColumns(4);
        adapter = new StarredContactsAdapter(context);
    }

    public void setPrimaryItems(List ids) {
        adapter.setIds(ids);
    }

    public void setSecondaryItems(List names) {
        adapter.setDisplayNames(names);
    }

    public void setTertiaryItems(List photoIds) {
        adapter.setTimestamps(photoIds);
    }

    public void setQuaternaryItems(List starredFlags) {
        adapter.setStarredFlags(starredFlags);
    }

    public void setQuinaryItems(List accountTypes) {
        adapter.setLabelTypes(accountTypes);
    }

    public void setStarredItems(ArrayList avatarIndexes) {
        adapter.setPositions(avatarIndexes);
    }

    public void updateViews() {
        setAdapter(adapter);
    }
}
