/*
 * Pages six contact lists for a ViewPager, eight entries per page, each page a
 * StarredContactPageView holding the same slice of every list. Each setter keeps at most the first
 * 32 entries of its list, and the page count comes from the primary list alone. Every list but
 * starred must be set before pages are built, and primary before getCount is called.
 */
package com.daldato.contacts;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daldato.contacts.widget.StarredContactPageView;

import java.util.ArrayList;
import java.util.List;

public class StarredContactPagerAdapter extends PagerAdapter {
    /**
     * Entries per page; also the divisor in getCount.
     */
    private static final int PAGE_ITEM_COUNT = 8;
    /**
     * Cap on each list, so there are at most 32 / 8 = 4 pages.
     */
    private static final int MAX_START_COUNT = 32;
    private List primary;
    private List secondary;
    private List tertiary;
    private List quaternary;
    private List quinary;
    private List starred;

    private Context context;

    public void setPrimary(List primary) {
        // Keeps the first min(size, 32) entries: a list of 40 keeps indices 0 to 31, a list of 5
        // keeps all five. Every setter below applies the same cap.
        this.primary = primary.subList(0, Math.min(primary.size(), MAX_START_COUNT));
    }

    public List getPrimary() {
        return primary;
    }

    public List getTertiary() {
        return tertiary;
    }

    public List getStarred() {
        return starred;
    }

    public void setSecondary(List secondary) {
        this.secondary = secondary.subList(0, Math.min(secondary.size(), MAX_START_COUNT));
    }

    public void setTertiary(List tertiary) {
        this.tertiary = tertiary.subList(0, Math.min(tertiary.size(), MAX_START_COUNT));
    }

    public void setQuaternary(List quaternary) {
        this.quaternary = quaternary.subList(0, Math.min(quaternary.size(), MAX_START_COUNT));
    }

    public void setQuinary(List quinary) {
        this.quinary = quinary.subList(0, Math.min(quinary.size(), MAX_START_COUNT));
    }
    public void setStarred(List starred) {
        this.starred = starred.subList(0, Math.min(starred.size(), MAX_START_COUNT));
    }

    public int getPrimarySize(){
        return this.primary.size();
    }
    
    public StarredContactPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Ceiling division: 19 primary entries give (19 + 7) / 8 = 3 pages, 16 give 2 and none
        // give 0. Entries of other lists beyond that page count are never shown.
        return (this.primary.size() + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged, so new
        // list contents appear.
        return POSITION_NONE;
    }

    private List buildPrimaryPage(int page) {
        List list = new ArrayList();
        for (int i = 0; i < PAGE_ITEM_COUNT; ++i) {
            // Page 2 covers indices 16 to 23; the loop stops at the end of the list, so a page may
            // be partly filled or empty.
            int index = page * PAGE_ITEM_COUNT + i;
            if (index >= primary.size())
                return list;
            list.add(primary.get(index));
        }
        return list;
    }

    private List buildSecondaryPage(int page) {
        List list = new ArrayList();
        for (int i = 0; i < PAGE_ITEM_COUNT; ++i) {
            int index = page * PAGE_ITEM_COUNT + i;
            if (index >= secondary.size())
                return list;
            list.add(secondary.get(index));
        }
        return list;
    }

    private List buildTertiaryPage(int page) {
        List list = new ArrayList();
        for (int i = 0; i < PAGE_ITEM_COUNT; ++i) {
            int index = page * PAGE_ITEM_COUNT + i;
            if (index >= tertiary.size())
                return list;
            list.add(tertiary.get(index));
        }
        return list;
    }
    
    private List buildQuaternaryPage(int page) {
        List list = new ArrayList();
        for (int i = 0; i < PAGE_ITEM_COUNT; ++i) {
            int index = page * PAGE_ITEM_COUNT + i;
            if (index >= quaternary.size())
                return list;
            list.add(quaternary.get(index));
        }
        return list;
    }
    
    private List buildQuinaryPage(int page) {
        List list = new ArrayList();
        for (int i = 0; i < PAGE_ITEM_COUNT; ++i) {
            int index = page * PAGE_ITEM_COUNT + i;
            if (index >= quinary.size())
                return list;
            list.add(quinary.get(index));
        }
        return list;
    }
    private ArrayList buildStarredPage(int page) {
        ArrayList list = new ArrayList();
        // Unlike the other lists, starred may be unset; a null list gives an empty page.
        if(this.starred !=null){
            for (int i = 0; i < PAGE_ITEM_COUNT; ++i) {
                int index = page * PAGE_ITEM_COUNT + i;
                if (index >= starred.size())
                    break;
                list.add(starred.get(index));
            }
        }
        return list;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        if (container instanceof ViewPager)
            ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public void startUpdate(View container) {
    }
    @Override
    public Object instantiateItem(View container, int position) {
        // A new page view is built on each call, and the container must be a ViewPager; the view
        // is added at child index 0 and returned as the page key.
        StarredContactPageView view = new StarredContactPageView(this.context);
        view.setPrimaryItems(buildPrimaryPage(position));
        view.setSecondaryItems(buildSecondaryPage(position));
        view.setTertiaryItems(buildTertiaryPage(position));
        view.setQuaternaryItems(buildQuaternaryPage(position));
        view.setQuinaryItems(buildQuinaryPage(position));
        view.setStarredItems(buildStarredPage(position));
        view.updateViews();
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so matching is an identity
        // check.
        return object instanceof View ? view == (View) object : false;
    }
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState reads nothing.
        return null;
    }
    
    @Override
    public void finishUpdate(View container) {

    }

}
