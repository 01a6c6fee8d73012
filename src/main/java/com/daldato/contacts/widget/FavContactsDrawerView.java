package com.daldato.contacts.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.daldato.contacts.R;
import com.daldato.contacts.StarredContactPagerAdapter;

import java.util.ArrayList;

/**
 * The favourites drawer. Its hidden view pages through the favourite contacts (pager R.id.viewflow,
 * dots R.id.viewflowindic); with no favourites it shows the hint that leads to adding some.
 */
public class FavContactsDrawerView extends DrawerViewContainer {
    private Cursor cursor;

    public FavContactsDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the rows of a cursor with the columns _identify, display_name, photo_id,
     * has_phone_number and result_id, and keeps it open (the tiles look up its result_id later) until
     * the next call or the view goes. A null cursor closes the kept one and leaves the pages as they are.
     */
    public void changeCursor(Cursor cursor) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        if (cursor == null) {
            return;
        }
        ArrayList ids = new ArrayList(), names = new ArrayList(), photoIds = new ArrayList();
        ArrayList hasPhones = new ArrayList(), resultIds = new ArrayList();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
            names.add(cursor.getString(1));
            photoIds.add(cursor.getLong(2));
            hasPhones.add(cursor.getInt(3) != 0);
            resultIds.add(cursor.getInt(4));
        }
        StarredContactPagerAdapter adapter = new StarredContactPagerAdapter(getContext());
        adapter.setPrimary(ids);
        adapter.setSecondary(names);
        adapter.setTertiary(photoIds);
        adapter.setQuaternary(hasPhones);
        adapter.setQuinary(resultIds);
        ViewPager pager = (ViewPager) hiddenView.findViewById(R.id.viewflow);
        pager.setAdapter(adapter);
        final TileFlowIndicator indicator = (TileFlowIndicator) hiddenView
                .findViewById(R.id.viewflowindic);
        indicator.setPageCount(adapter.getCount());
        indicator.setCurrentIndex(0);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentIndex(position);
            }
        });
        setHintEnabled(ids.isEmpty());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        changeCursor(null);
    }
}
